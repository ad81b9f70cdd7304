package com.dc.js200.mvp.view.settings.presenter

import android.content.Context
import app.database.CrankDao
import app.database.HistoryDao
import app.helper.AppHelper
import app.helper.DateFormatter
import app.helper.ExcelExporter
import app.helper.FileLogger
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import contract.IExportView

class ExportPresenter(val context: Context,iExport: IExportView) : BasePresenter<IExportView>(iExport) {


    /**
     * Shows loading, builds the workbook on the io thread, then on the main thread hides loading,
     * opens a share sheet for the file and reports completion; a failure only hides loading.
     */
    fun exportMacLog(mac:String,calendar: Calendar){
        val str = MyApp.getInstance().getString(R.string.s0)
        view.showLoading(str)

        val observable =
            Observable.create(ObservableOnSubscribe<String> {
                buildLogFile(mac,calendar,it)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe({
            view.hideLoading()
            AppHelper.shareExcelFile(context,File(it))
            view.onExportComplete()
        }, {
            // A failed query or workbook closes the loading dialog too.
            FileLogger.logDebug("export failed: " + it.message)
            view.hideLoading()
        }))
    }

    private fun buildLogFile(mac:String,calendar: Calendar,emitter: ObservableEmitter<String>){
        // Histories are queried by month from the calendar's millis. Cranks are keyed by the
        // formatYearMonthFixed string of the same instant.
        val histories = HistoryDao.queryByMonth(mac,calendar.timeInMillis);
        val cranks = CrankDao.queryByMonth(mac,DateFormatter.formatYearMonthFixed(calendar.timeInMillis))

        val file = ExcelExporter.exportHistory(MyApp.getInstance(),mac,calendar.time,histories,cranks)
        // Emits exactly one file path and never calls onComplete.
        emitter.onNext(file)
    }
}
