/*
 * Loads the stored battery record for the last-connected device MAC off the main thread and hands
 * it to the view on the main thread. loadBatteryInfo builds an Observable whose DAO lookup runs on
 * an io thread after a 50 ms delay. A missing record is turned into an error, which the subscriber
 * reports as onBatteryInfo(null). The subscription is kept in disposables.
 */
package com.dc.js200.mvp.view.main.presenter

import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.model.BatteryInfo
import app.database.BatteryInfoDao
import app.helper.AppHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import contract.MainView

class BatteryPresenter(iMain: MainView) : BasePresenter<MainView>(iMain) {

    fun loadBatteryInfo() {
        val observable = Observable.create { emitter: ObservableEmitter<BatteryInfo> ->
            emitBatteryInfo(emitter)
        }.delay(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The emitter only ever calls onNext or onError, so each load ends in exactly one view
        // callback unless it is disposed first; the error path discards the throwable.
        disposables.add(observable.subscribe(
            {
                view.onBatteryInfo(it)
            }, { view.onBatteryInfo(null) }
        ))
    }

    private fun emitBatteryInfo(emitter: ObservableEmitter<BatteryInfo>) {
        val batteryInfo = BatteryInfoDao.getBatteryInfo(AppHelper.getLastMac())
        if (batteryInfo != null) {
            emitter.onNext(batteryInfo)
        } else {
            // A missing record is signalled as an error rather than an empty stream, so the view
            // still gets a callback.
            emitter.onError(Throwable("NULL"))
        }
    }

}
