/*
 * Handles an Rx stream of server responses. Loading is shown when the observer is built, and each
 * emitted item is cast to HttpResponse and passed to onSuccess. Unsuccessful responses also go to
 * onFailure, which toasts the message. When there is no network, the subscription is disposed at
 * once and turned into an error that is logged and, if a loading view exists, toasted.
 */
package com.dc.js200.mvp.base

import android.accounts.NetworkErrorException

import app.helper.FileLogger

import com.blankj.utilcode.util.NetworkUtils
import com.dc.js200.R
import com.dc.js200.mvp.model.HttpResponse
import com.hjq.toast.Toaster

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

abstract class HttpObserver<T>(var loadingView: LoadingView?) : Observer<Any> {
    init {
        loadingView?.showLoading()
    }

    abstract fun onSuccess(t: HttpResponse<T>)

    open fun handleResponse(response: HttpResponse<T>) {
        loadingView?.onLoadingTimeout()
        // onSuccess gets every response, failed ones too, so subclasses must check isSuccess
        // themselves.
        onSuccess(response)
        if (!response.isSuccess) {
            onFailure(response.code, response.info)
        }
    }

    open fun onFailure(code: Int, msg: String?) {
        msg?.let { Toaster.showShort(it) }
    }

    override fun onComplete() {
        FileLogger.logInfo("onComplete")
    }

    override fun onSubscribe(d: Disposable) {
        // Cancel right away when there is no network connection
        if (!NetworkUtils.isConnected()) {
            d.dispose()
            onError(NetworkErrorException())
            loadingView?.hideLoading()
        }
    }

    override fun onError(e: Throwable) {
        FileLogger.logInfo("onError:${e.message}")
        loadingView?.onLoadingError()
        loadingView?.let {
            if (e is NetworkErrorException || e is UnknownHostException)
                Toaster.showShort(R.string.i1)
        }
    }

    override fun onNext(t: Any) {
        @Suppress("UNCHECKED_CAST")
        handleResponse(t as HttpResponse<T>)
    }


}
