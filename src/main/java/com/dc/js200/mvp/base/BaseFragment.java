/*
 * Mirrors the activity shell for fragments: onCreateView inflates a base layout, asks the subclass
 * for its content binding and adds its root to the base container, and onViewCreated then calls
 * onViewReady. The attached context is kept for building dialogs. A non-cancelable wait dialog
 * serves LoadingView and is dismissed on pause, and onDestroyView releases bindings and dialogs.
 */
package com.dc.js200.mvp.base;

import dialog.ActionDialog;
import dialog.WaitDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.dc.js200.databinding.BaseFragmentBinding;

public abstract class BaseFragment<VB extends ViewBinding> extends Fragment implements LoadingView {

    /**
     * Loading dialog.
     */
    public WaitDialog loadingDialog;
    /**
     * Context.
     */
    public Context mContext;
    /**
     * Content binding instance (subclasses reach it as contentBinding or binding).
     */
    public VB contentBinding;
    public VB binding;
    /**
     * Common dialog.
     */
    public ActionDialog commonDialog;
    /**
     * Temporary dialog.
     */
    public Dialog tempDialog;

    /**
     * View binding instance.
     */
    public BaseFragmentBinding baseBinding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for layout params but not attached; the fragment manager
        // adds the returned root itself.
        baseBinding = BaseFragmentBinding.inflate(inflater, container, false);
        // Both fields point to the same subclass binding, whose root becomes a child of
        // containerLayout.
        contentBinding = binding = createViewBinding();
        baseBinding.containerLayout.addView(contentBinding.getRoot());
        return baseBinding.getRoot();
    }

    /**
     * Creates view binding.
     *
     * @return the content binding
     */
    public abstract VB createViewBinding();

    /**
     * Notifies view ready.
     */
    public void onViewReady() {
    }

    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {

            loadingDialog = new WaitDialog(mContext);
        }
        // Reuses one instance: a second call while visible only changes the message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();

            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoadingDialog(null);
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Handles loading error.
     */
    public void onLoadingError() {
        dismissLoading();
    }

    /**
     * Handles loading timeout.
     */
    public void onLoadingTimeout() {
        dismissLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // Bindings are dropped with the view so no stale view references are kept; they are
        // rebuilt on the next onCreateView.
        baseBinding = null;
        contentBinding = binding = null;
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
        if (tempDialog != null && tempDialog.isShowing()) {
            tempDialog.dismiss();
            tempDialog = null;
        }
    }

    /**
     * Gets common dialog.
     *
     * @return ActionDialog
     */
    public ActionDialog getCommonDialog() {
        if (commonDialog == null) {
            // Uses the context stored in onAttach and is reused until onDestroyView dismisses it.
            commonDialog = new ActionDialog(mContext);
        }
        return commonDialog;
    }
}
