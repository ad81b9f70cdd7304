/*
 * Contract for screens that show and hide a loading indicator and react to loading errors and
 * timeouts.
 */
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
}
