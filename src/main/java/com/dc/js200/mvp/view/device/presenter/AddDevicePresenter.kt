/*
 * Saves a battery device that was added or edited, and after a successful save uploads it and
 * tells the rest of the app. The database write runs on an io thread and its result comes back on
 * the main thread, where the view gets onAddResult before any event is posted. Which event is
 * posted depends on whether the device is new, is the current last mac, or is another saved
 * device. Uploads run on ThreadPoolManager, are sent only while the network is up, and their
 * response is only logged.
 */
package com.dc.js200.mvp.view.device.presenter

import android.os.Build
import app.ble.DeviceManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.base.HttpObserver
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.HttpResponse
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.body.BaseBody
import com.dc.js200.mvp.model.body.SoCBody
import contract.IAddDeviceView
import app.database.BatteryInfoDao
import app.database.VersionDao
import app.helper.AppHelper
import app.helper.FileLogger
import app.helper.LocationUtils
import app.helper.ThreadPoolManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import app.widget.ActionType
import app.widget.WidgetViewHelper

class AddDevicePresenter(iAddDevice: IAddDeviceView) : BasePresenter<IAddDeviceView>(iAddDevice) {

    fun saveDevice(info: BatteryInfo, isAdd: Boolean) {
        // Runs on the main thread with the result of BatteryInfoDao.save; when the save fails,
        // nothing after onAddResult happens.
        val callback: (Boolean) -> Unit = { result ->
            view.onAddResult(result)
            if (result) {
                uploadDevice(info)

                val lastMac = AppHelper.getLastMac()
                // A new device always becomes the current one. Editing the current device
                // refreshes widgets, posts LAST_MAC_EDIT and, if it is connected, calls
                // setNameChanged(true) on its handler. Editing any other device only posts
                // UPDATE_BATTERY with no payload.
                if (isAdd) {
                    AppHelper.saveLastMac(info.mac())
                    EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, info))
                } else if (lastMac!!.contentEquals(info.mac())) {
                    WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_NAME)
                    EventBus.getDefault().post(MsgEvent(Events.LAST_MAC_EDIT, info))

                    if (DeviceManager.getInstance().isConnected(lastMac)) {
                        DeviceManager.getInstance().getDevice(lastMac).getHandler().setNameChanged(true)
                    }
                } else {
                    EventBus.getDefault().post(MsgEvent(Events.UPDATE_BATTERY, null))
                }
            }
        }

        // Emits one value and never completes; the subscription is kept in disposables.
        val observable = Observable.create<Boolean> { emitter -> emitter.onNext(BatteryInfoDao.save(info)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribe { result -> callback(result) })
    }

    fun uploadDevice(info: BatteryInfo) {
        ThreadPoolManager.getInstance().execute {
            // With NetworkUtils.isConnected() false nothing is sent and nothing is queued for later.
            if (NetworkUtils.isConnected()) {
                val mac = info.mac()
                val location = LocationUtils.getLastLocation()
                val versionBean = VersionDao.queryByMac(mac)
                // The body sends the mac without colons, type and socType as strings, the version
                // stored for this mac, phone brand, model and OS release, the app version and the
                // last known coordinates; version and coordinates are null when absent.
                val observable = this.primaryApi.uploadDevice(
                    BaseBody<SoCBody>(
                        SoCBody(
                            mac.replace(":", ""), info.nickName(),
                            info.type().toString(), info.socType().toString(),
                            info.socVoltages, null,
                            versionBean?.version()?.toString(),
                            Build.BRAND + " " + Build.MODEL, Build.VERSION.RELEASE,
                            AppUtils.getAppVersionName(), location?.longitude?.toString(), location?.latitude?.toString(),
                            null, "JS200"
                        )
                    )
                )
                this.subscribe(observable, UploadCallback())
            }
        }
    }

    /**
     * Logs only responses whose isSuccess is true and ignores the rest.
     */
    class UploadCallback : HttpObserver<Any>(null) {
        public override fun onSuccess(httpResponse: HttpResponse<Any>) {
            if (httpResponse.isSuccess) {
                FileLogger.logDebug("----uploadDevice Success ----")
            }
        }
    }
}
