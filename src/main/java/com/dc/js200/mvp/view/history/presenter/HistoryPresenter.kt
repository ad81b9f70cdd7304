package com.dc.js200.mvp.view.history.presenter

import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.HistoryDao
import app.database.RecordDao
import com.dc.js200.mvp.base.BasePresenter
import contract.IHistoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reads the history tab's data from the database on the io thread and hands it to the view on the
 * main thread.
 */
class HistoryPresenter(view: IHistoryView) : BasePresenter<IHistoryView>(view) {

    fun loadInfoList() {
        disposables.add(
            Observable.fromCallable { BatteryInfoDao.getBatteryList() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showBatteryList(it) })
    }

    /**
     * Days of the month of time that hold records of mac, keyed "yyyy-MM-dd".
     */
    fun loadHistoryMap(mac: String, time: Long) {
        disposables.add(
            Observable.fromCallable { RecordDao.queryMonthStatus(listOf(mac), time) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.updateDatePicker(it) })
    }

    /**
     * At most the 20 newest crank records between start and end, both inclusive.
     */
    fun loadCrankList(mac: String, start: Long, end: Long) {
        disposables.add(
            Observable.fromCallable { CrankDao.queryByTimeRange(mac, start, end) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.showCrankList(it) })
    }

    /**
     * One day as 721 two-minute slots (1001 where there is no record).
     */
    fun loadBatteryInfos(mac: String, start: Long, end: Long) {
        disposables.add(
            Observable.fromCallable { HistoryDao.getFillHistoryBeanList(mac, start, end, 1) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.postHistoryToChart(it) })
    }
}
