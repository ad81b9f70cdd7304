package com.dc.js200.mvp.base

import app.net.ApiService
import app.net.RetrofitClient

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class BasePresenter<V>(var view: V) {

    /**
     * Each presenter builds its API service once, on first use.
     */
    val primaryApi by lazy { RetrofitClient.retrofitMain.create(ApiService::class.java) }

    val secondaryApi by lazy {
        RetrofitClient.retrofitBackup.create(
            ApiService::class.java
        )
    }

    val disposables by lazy { CompositeDisposable() }

    fun <T : Any> subscribe(observable: Observable<T>, observer: Observer<in T>) {
        // Work runs on the io thread and results arrive on the main thread. Each subscription is
        // tracked so clear can cancel it.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(observer)
    }

    fun clear() {
        // clear disposes all tracked subscriptions but, unlike dispose, leaves the container
        // usable.
        disposables.clear()
    }


}
