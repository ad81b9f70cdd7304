/*
 * Reads and deletes stored battery devices for IDeviceView. Each database call runs on an io
 * thread and its result is handed to the view on the main thread.
 */
package com.dc.js200.mvp.view.device.presenter

import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import contract.IDeviceView
import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.HistoryDao
import app.database.RealDao
import app.database.RecordDao
import app.database.UploadHistoryDao
import app.database.VersionDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class DevicePresenter(iDevice: IDeviceView) : BasePresenter<IDeviceView>(iDevice) {

    fun deleteDevice(mac: String) {
        // The view updates its list before DELETE_BATTERY is posted, and DeviceFragment reloads
        // the list again when it receives that event.
        val callback: (Boolean) -> Unit = { result ->
            view.onDeleteResult(result)
            if (result) {
                EventBus.getDefault().post(MsgEvent(Events.DELETE_BATTERY, null))
            }
        }

        // Removes every row tied to the mac across seven tables, battery info first, and emits
        // true once all seven calls have returned.
        val observable = Observable.create<Boolean> { emitter ->
            BatteryInfoDao.deleteByMac(mac)
            CrankDao.deleteByMac(mac)
            HistoryDao.deleteByMac(mac)
            RealDao.deleteByMac(mac)
            RecordDao.deleteByMac(mac)
            VersionDao.deleteByMac(mac)
            UploadHistoryDao.deleteByMac(mac)
            emitter.onNext(true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe { result -> callback(result) })
    }

    fun loadDevices() {
        val callback: (List<BatteryInfo>) -> Unit = { infoList ->
            view.setDevices(infoList)
        }

        // Emits the full saved list once, and the view replaces its rows with it.
        val observable = Observable.create<List<BatteryInfo>> { emitter ->
            emitter.onNext(BatteryInfoDao.getBatteryList())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe { result -> callback(result) })
    }
}
