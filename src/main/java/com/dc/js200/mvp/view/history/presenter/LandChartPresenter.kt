package com.dc.js200.mvp.view.history.presenter

import app.database.HistoryDao
import app.database.RecordDao
import app.helper.AppHelper
import com.dc.js200.mvp.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.ChartDataView

/**
 * Reads the landscape chart's data of the last used device on the io thread.
 */
class LandChartPresenter(view: ChartDataView) : BasePresenter<ChartDataView>(view) {

    /**
     * days * 720 two-minute slots from start, plus one closing slot (1001 where there is no record).
     */
    fun queryHistory(start: Long, end: Long, days: Int) {
        disposables.add(
            Observable.fromCallable { HistoryDao.getFillHistoryBeanList(AppHelper.getLastMac(), start, end, days) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.onListData(it) })
    }

    /**
     * Days of the month of millis that hold records of mac, keyed "yyyy-MM-dd".
     */
    fun queryDayMarks(mac: String, millis: Long) {
        disposables.add(
            Observable.fromCallable { RecordDao.queryMonthStatus(listOf(mac), millis) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.onMapData(it) })
    }
}
