/*
 * Reads battery records from the local DAOs and passes them to an IAssistView. Each load builds an
 * Observable that queries on the IO scheduler and delivers on the Android main thread. Every
 * subscription is added to the disposables inherited from BasePresenter. For the crank and
 * real-time loads, a missing record is turned into an error, so the view receives null instead of
 * a value.
 */
package com.dc.js200.mvp.view.assist.presenter

import contract.IAssistView
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.RealBean
import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.RealDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssistPresenter(iAssist: IAssistView) : BasePresenter<IAssistView>(iAssist) {
    fun loadInfoList() {
        val observable = Observable.create<List<BatteryInfo>> {
            it.onNext(BatteryInfoDao.getBatteryList())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The list is emitted once and the source never completes, so the view is called once per
        // call when the query succeeds.
        disposables.add(observable.subscribe {
            view.showBatteryList(it)
        })
    }

    fun loadCrankBean(mac: String) {
        val observable = Observable.create<CrankBean> {
            val crankBean = CrankDao.getLatestByMac(mac)
            if (crankBean != null) {
                it.onNext(crankBean)
            } else {
                it.onError(Throwable("NULL"))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Any error reaches this handler and passes null to the view: either the NULL signal or an
        // exception the DAO throws inside create.
        disposables.add(observable.subscribe({
            view.showCrank(it)
        }, {
            view.showCrank(null)
        }))
    }

    fun loadRealBean(mac: String) {
        val observable = Observable.create<RealBean> {
            val realBean = RealDao.queryByMac(mac)
            if (realBean != null) {
                it.onNext(realBean)
            } else {
                it.onError(Throwable("NULL"))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe({
            view.showRealData(it)
        }, {
            view.showRealData(null)
        }))
    }
}
