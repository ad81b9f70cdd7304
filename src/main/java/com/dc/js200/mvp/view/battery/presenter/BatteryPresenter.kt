/*
 * Loads stored battery data for a BatteryView and starts BLE connections to a chosen device.
 * Database reads run through single-shot Observables on the IO scheduler and report to the view on
 * the main thread. Each subscription is kept in the inherited disposables, and a missing crank or
 * real-time record reaches the view as null. Connecting goes through the DeviceManager singleton,
 * which tracks connecting and connected MACs and holds the BleConnection objects.
 */
package com.dc.js200.mvp.view.battery.presenter

import contract.BatteryView
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.RealBean
import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.RealDao
import app.ble.BleConnection
import app.ble.DeviceManager
import app.helper.BleScanner
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BatteryPresenter(iBattery: BatteryView) : BasePresenter<BatteryView>(iBattery) {

    fun loadBatteryList() {
        val observable = Observable.create<List<BatteryInfo>> {
            it.onNext(BatteryInfoDao.getBatteryList())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                // Signals a missing record; the error handler below maps it, and any exception
                // from the DAO, to a null update.
                it.onError(Throwable("NULL"))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe({
            view.onCrankBeanUpdated(it)
        }, {
            view.onCrankBeanUpdated(null)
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
            view.onRealBeanUpdated(it)
        }, {
            view.onRealBeanUpdated(null)
        }))
    }

    /**
     * Stored crank and real-time records of the selected device.
     */
    fun loadBatteryData(mac: String) {
        // The two loads run independently, so the view may get the crank and real-time callbacks
        // in either order.
        loadCrankBean(mac)
        loadRealBean(mac)
    }

    /**
     * Connects the selected device the way BleService.connectScannedDevices does: BleService's scan
     * connects only the last-used device, and stops once one device is connected.
     */
    fun connect(mac: String) {
        // When checkPreconditions returns true, the call stops before any state is changed.
        if (BleScanner.getInstance().checkPreconditions()) return
        if (DeviceManager.getInstance().isConnecting(mac) || DeviceManager.getInstance().isConnected(mac)) return
        // The MAC is marked before the connection exists, so a repeated call for the same MAC,
        // such as a double tap, returns at the guard above.
        DeviceManager.getInstance().markConnecting(mac)
        val bleConnection = BleConnection(mac)
        EventBus.getDefault().post(MsgEvent<String>(Events.MSG_START_CONNECT, mac))
        DeviceManager.getInstance().addConnection(bleConnection)
        bleConnection.connect()
    }
}
