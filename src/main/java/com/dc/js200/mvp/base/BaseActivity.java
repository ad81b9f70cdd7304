/*
 * Wraps every subclass screen in a shared shell: onCreate inflates a base layout with a toolbar
 * and a content frame, asks the subclass for its view binding, places that root in the frame, then
 * calls onContentReady. Toolbar back, title and channel-title clicks are routed through final
 * handlers to closePage and two overridable action hooks. A lazily created wait dialog backs the
 * LoadingView methods and is dismissed on pause and destroy, along with the action dialog and
 * temporary dialog. The base context is wrapped by LocaleUtils, and pause and resume are reported
 * to MobclickAgent.
 */
package com.dc.js200.mvp.base;

import app.helper.LocaleUtils;
import dialog.ActionDialog;
import dialog.WaitDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.BarUtils;
import com.dc.js200.databinding.BaseActivityBinding;
import com.hjq.toast.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * VB is the subclass's content binding type; createViewBinding must return a binding whose root
 * has no parent yet, because onCreate adds that root to the content frame.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity implements LoadingView {

    /**
     * View binding instance.
     */
    public BaseActivityBinding baseBinding;
    /**
     * Content binding instance (subclasses reach it as contentBinding or binding).
     */
    public VB contentBinding;
    public VB binding;
    /**
     * Content container.
     */
    public FrameLayout contentContainer;
    /**
     * Loading dialog.
     */
    public WaitDialog loadingDialog;
    /**
     * Common dialog.
     */
    public ActionDialog commonDialog;
    /**
     * Temporary dialog.
     */
    public Dialog tempDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseBinding = BaseActivityBinding.inflate(getLayoutInflater());
        setContentView(baseBinding.getRoot());
        // The toolbar listeners go to final click methods, so subclasses customise behaviour
        // through closePage, onSecondaryAction and onTertiaryAction instead.
        baseBinding.toolbarBinding.imgBack.setOnClickListener(this::onBackClicked);
        baseBinding.toolbarBinding.tvTitle.setOnClickListener(this::onSecondaryClicked);
        baseBinding.toolbarBinding.tvNavChannelTitle.setOnClickListener(this::onTertiaryClicked);
        contentContainer = baseBinding.contentFrame;
        // Clears whatever the base layout put in the frame so the subclass root ends up as its
        // only child.
        contentContainer.removeAllViews();
        contentBinding = binding = createViewBinding();
        View root = contentBinding.getRoot();
        contentContainer.addView(root);
        contentContainer.bringChildToFront(root);
        // Runs last, so subclasses can use binding, baseBinding and the toolbar setters here.
        onContentReady();
    }

    /**
     * Creates view binding.
     *
     * @return the content binding
     */
    public abstract VB createViewBinding();

    /**
     * Notifies content ready.
     */
    public void onContentReady() {
    }

    /**
     * Handles back click.
     *
     * @param view View
     */
    public final void onBackClicked(View view) {
        closePage();
    }

    /**
     * Handles secondary click.
     *
     * @param view View
     */
    public final void onSecondaryClicked(View view) {
        onSecondaryAction();
    }

    /**
     * Handles tertiary click.
     *
     * @param view View
     */
    public final void onTertiaryClicked(View view) {
        onTertiaryAction();
    }

    /**
     * Handles secondary action.
     */
    public void onSecondaryAction() {
    }

    /**
     * Handles tertiary action.
     */
    public void onTertiaryAction() {
    }

    /**
     * Closes page.
     */
    public void closePage() {
        finish();
    }

    /**
     * Sets left icon.
     *
     * @param icon Resource
     */
    public void setLeftIcon(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon is placed left of tvNavChannelTitle, the same view whose click triggers
        // onTertiaryAction.
        baseBinding.toolbarBinding.tvNavChannelTitle.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets title text.
     *
     * @param text Text
     */
    public void setTitleText(String text) {
        baseBinding.toolbarBinding.tvTitle.setText(text);
    }

    /**
     * Sets right visibility.
     *
     * @param visible Visible
     */
    public void setRightVisible(boolean visible) {
        baseBinding.toolbarBinding.tvNavRightTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Light status bar: dark icons when true, light icons when false.
     */
    public void setStatusBarLight(boolean light) {
        BarUtils.setStatusBarLightMode(this, light);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
        if (tempDialog != null && tempDialog.isShowing()) {
            tempDialog.dismiss();
            tempDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs so the analytics session for this screen follows
        // the activity lifecycle.
        MobclickAgent.onPause(this);
        // A loading dialog never stays up once the activity leaves the foreground; the next
        // showLoadingDialog re-shows the same instance.
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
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

    public void showLoadingDialog(String msg) {
        // Created once and reused; later calls only reshow it and change its message.
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(this);
        }
        // Showing is skipped when already visible, so repeated calls with new messages update the
        // text without stacking dialogs; cancelable is turned off so back presses cannot close it.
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

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoading() {
        showLoadingDialog(null);
    }

    /**
     * Skips orientation requests on API 26 while the window is translucent or floating.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only API 26 is affected: there, with a translucent or floating window theme, the request
        // is dropped and the current orientation stays; other versions pass it through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucentOrFloating()) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the hidden ActivityInfo.isTranslucentOrFloating through reflection.
     */
    public final boolean isWindowTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Fetches the framework Window styleable array by reflection, reads this activity's
            // theme attributes with it, and invokes ActivityInfo.isTranslucentOrFloating on them.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    public int getColorCompat(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void showShortToast(int resId) {
        Toaster.showShort(getString(resId));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The locale-adjusted context is installed before any resources load, so strings and
        // layouts in this activity follow the chosen language.
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase));
    }

    /**
     * Gets common dialog.
     *
     * @return ActionDialog
     */
    public ActionDialog getCommonDialog() {
        // Lazily created and kept for reuse until onDestroy dismisses it.
        if (commonDialog == null) {
            commonDialog = new ActionDialog(this);
        }
        return commonDialog;
    }
}
