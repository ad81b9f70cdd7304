/*
 * Reads the stored battery list from the database on an io thread and hands it to the settings
 * view on the main thread as a mutable list, and writes a single battery entry back; both
 * subscriptions go into the disposables set from BasePresenter.
 */
package com.dc.js200.mvp.view.settings.presenter

import app.database.BatteryInfoDao
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.model.BatteryInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import contract.ISettingsView

class BatteryInfoPresenter(iSettings: ISettingsView) : BasePresenter<ISettingsView>(iSettings) {

    fun loadBatteryInfos(){
        val obs = Observable.create<List<BatteryInfo>> {
            it.onNext(BatteryInfoDao.getBatteryList())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        disposables.add(
            obs.subscribe {
                view.onInfoListLoaded(it.toMutableList())
            }
        )
    }

    fun saveBatteryInfo(info: BatteryInfo){
        disposables.add(
            Observable.create<Any> {
                BatteryInfoDao.save(info)
            }.subscribe ()
        )
    }
}
