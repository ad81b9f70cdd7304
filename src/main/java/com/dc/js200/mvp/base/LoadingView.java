package com.dc.js200.mvp.base;

public interface LoadingView {

    void showLoadingDialog(String str);

    default void showLoading(String str) {
        showLoadingDialog(str);
    }

    default void showLoading() {
        showLoadingDialog(null);
    }

    void hideLoading();

    void onLoadingError();

    void onLoadingTimeout();

    abstract class DefaultImpls {
        /**
         * Bit 0 of i marks str as omitted, so it becomes null. A non-null obj means a super call,
         * which is rejected.
         */
        public static /* synthetic */ void showLoading$default(LoadingView loadingView, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoading");
            } else {
                if ((i & 1) != 0) {
                    str = null;
                }
                loadingView.showLoadingDialog(str);
            }
        }
    }
}
