/*
 * Runs the firmware upgrade screen for the last connected Bluetooth device. It shows the stored
 * firmware version and asks the presenter whether a newer one exists. When the user taps, it
 * downloads the file and sends it over the device connection. Control runs from init through the
 * presenter check to showUpgradeInfo, then from onClick to startDownload to startUpgrade, and ends
 * in finishUpgradeOnUi or failUpgradeOnUi. The fields upgradeBean, upgradeController, upgrading
 * and lastVersion carry state between these steps, and updateUpgradeState rebuilds the page
 * whenever the connection changes.
 */
package com.dc.js200.mvp.view.settings.activity

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.ble.BleConnection
import app.ble.DeviceManager
import app.database.VersionDao
import app.helper.AppHelper
import app.helper.FileLogger
import ble.firmware.UpgradeTask
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.databinding.ActivityUpgradeBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.UpgradeBean
import com.dc.js200.mvp.model.VersionBean
import contract.IUpgradeView
import com.dc.js200.mvp.view.settings.presenter.UpgradePresenter
import com.hjq.toast.Toaster
import flash.DownloadCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpgradeActivity : MvpActivity<UpgradePresenter, ActivityUpgradeBinding>(), IUpgradeView,
    View.OnClickListener {
    private lateinit var upgradeButton: TextView
    private lateinit var upgradeTipView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var lastVersionView: TextView
    private lateinit var lastVersionTipView: TextView
    private lateinit var newLastVersionView: TextView
    private lateinit var newVersionView: TextView
    /**
     * Pending firmware offer from the presenter; while non-null, a reconnect shows the new-version
     * page again, and a successful upgrade clears it.
     */
    private var upgradeBean: UpgradeBean? = null
    /**
     * Connection used for the transfer; every updateUpgradeState call replaces it, so a connection
     * event can switch it to another device's connection.
     */
    private var upgradeController: BleConnection? = null
    /**
     * True from the start of a transfer until a success or failure callback; it blocks touch
     * input, back navigation and version events.
     */
    private var upgrading = false
    /**
     * Version shown on the last-version page, where 0f means unknown.
     */
    private var lastVersion = 0f

    /**
     * Holds the download subscription so that onDestroy and a disconnect can cancel it.
     */
    private val disposables = CompositeDisposable()

    override fun createPresenter(): UpgradePresenter = UpgradePresenter(this)

    override fun createViewBinding(): ActivityUpgradeBinding {
        return ActivityUpgradeBinding.inflate(layoutInflater)
    }

    override fun init() {
        setTitleText(getString(R.string.firmware_upgrade))
        contentBinding.newVersionBinding.apply {
            upgradeButton = upgrade
            upgradeTipView = upgradeTip
            // The progress bar, not the upgrade text, is the click target that starts a download.
            this@UpgradeActivity.progressBar = progressBar
            lastVersionView = contentBinding.lastVersionBinding.lastVersion
            lastVersionTipView = contentBinding.lastVersionBinding.lastVersionTip
            newLastVersionView = contentBinding.newVersionBinding.newLastVersion
            newVersionView = contentBinding.newVersionBinding.newVersion
            this@UpgradeActivity.progressBar.setOnClickListener(this@UpgradeActivity)
        }
        // With no remembered device, only the no-device page is shown and no events are
        // subscribed, so the rest of the screen stays inactive.
        val lastMac = AppHelper.getLastMac()
        if (TextUtils.isEmpty(lastMac)) {
            contentBinding.frameLayout.bringChildToFront(contentBinding.noDeviceBinding.root)
        } else {
            setLeftIcon(R.drawable.ic_connect_state)
            val lastVersionBean = VersionDao.queryByMac(lastMac)
            // Sets lastVersion first, because updateUpgradeState below may redraw the last-version
            // page from that field.
            showLastVersion(lastVersionBean?.version() ?: 0f)
            updateUpgradeState(DeviceManager.getInstance().getConnection(lastMac))
            presenter.checkFirmwareUpgrade(lastMac)
            EventBus.getDefault().register(this)
        }
    }

    fun startDownload() {
        if (upgradeBean == null) {
            Toaster.showShort("OnError!")
            failUpgradeOnUi()
            return
        }
        FileLogger.logDebug("开始下载固件")
        showLoadingDialog(getString(R.string.downloading))
        // The download runs on the io scheduler and its result arrives on the main thread; a null
        // file from downloadFile becomes an error, so the failure branch resets the UI.
        val observable = Observable.create {
            val downPath = File(MyApp.downloadPath, "js200_upgrade." + upgradeBean!!.fileType)
            val target = AppHelper.downloadFile(upgradeBean!!.url, downPath)
            if (target == null) it.onError(Throwable("Error")) else it.onNext(target)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Adding the subscription lets disposables.clear() cancel a download that is still
        // running.
        disposables.add(observable.subscribe({
            dismissLoading()
            startUpgrade(it)
        }, {
            Toaster.showShort(R.string.download_failed)
            dismissLoading()
            failUpgradeOnUi()
        }))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes every touch event while a transfer runs, so no view receives it.
        return if (upgrading) {
            Toaster.showShort(R.string.upgrading_wait)
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun showUpgradeInfo(mac: String, upgradeBean: UpgradeBean) {
        showNewVersion(upgradeBean)
    }

    /**
     * Does nothing when the device is not connected, which leaves upgrading false and the button
     * unselected so the user can tap again.
     */
    private fun startUpgrade(file: File) {
        val upgradeController = upgradeController
        if (upgradeController != null && upgradeController.isConnected) {
            // The selected state marks the button busy, and onClick returns early while it is set.
            upgradeButton.isSelected = true
            upgradeButton.text = "0%"
            progressBar.progress = 0
            // Progress can arrive through either listener, and each posts its view updates with
            // runOnUiThread so views change only on the main thread.
            upgradeController.uploadFile(file, object : UpgradeTask.UpgradeListener {
                override fun onProgress(progress: Float) {
                    runOnUiThread {
                        progressBar.progress = progress.toInt()
                        // onProgress already gives a percentage, so 37.5f shows as "37.50%" and
                        // sets the bar to 37.
                        upgradeButton.text = String.format(Locale.ENGLISH, "%.2f%%", progress)
                    }
                }

                override fun onFailure() {
                    failUpgradeOnUi()
                }

                override fun onSuccess() {
                    finishUpgradeOnUi()
                }
            }, object : DownloadCallback {
                override fun onProgramStart() {

                }

                override fun onEraseComplete() {

                }

                override fun onProgramProgress(current: Int, total: Int) {
                    runOnUiThread {
                        // Counts are scaled to a percentage: current 250 of total 1000 gives
                        // 250*100/1000 = 25 on the bar, with integer division truncating, and the
                        // label gets the float 25.0.
                        progressBar.progress = (current * 100) / total
                        upgradeButton.text = getString(R.string.upgrade_percent, (current * 100).toFloat() / total)
                    }
                }

                override fun onVerifyStart() {

                }

                override fun onUpgradeComplete() {
                    finishUpgradeOnUi()
                }

                // Erasing resets the bar to zero before programming progress begins.
                override fun onEraseStart() {
                    runOnUiThread {
                        progressBar.progress = 0
                        upgradeButton.setText(R.string.upgrade_reset)
                    }
                }

                override fun onProgramComplete() {

                }

                override fun onVerifyComplete() {

                }

                override fun onVerifyProgress(current: Int, total: Int) {
                    runOnUiThread {
                        progressBar.progress = (current * 100) / total
                        upgradeButton.text = getString(R.string.upgrade_speed, (current * 100).toFloat() / total)
                    }
                }

                override fun onError(code: String) {
                    failUpgradeOnUi()
                }

                override fun onCancel() {

                }
            })
            // Set after uploadFile returns, so from here on touches and back presses are blocked
            // until a callback clears it.
            upgrading = true
            upgradeTipView.visibility = View.VISIBLE
        }
    }

    private fun showNewVersion(upgradeBean: UpgradeBean) {
        // Kept so that updateUpgradeState can show this offer again after the connection drops and
        // returns.
        this.upgradeBean = upgradeBean
        contentBinding.frameLayout.bringChildToFront(contentBinding.newVersionBinding.root)
        progressBar.progress = 0
        upgradeButton.text = getString(R.string.firmware_upgrade)
        newLastVersionView.text = getString(R.string.current_version, lastVersion.toString())
        newVersionView.text = "V " + upgradeBean.vm
        upgradeButton.isSelected = false
    }

    private fun showLastVersion(lastVersion: Float) {
        this.lastVersion = lastVersion
        contentBinding.frameLayout.bringChildToFront(contentBinding.lastVersionBinding.root)
        // A version of 0f, used when nothing is stored, shows as unknown with no version text.
        if (lastVersion == 0f) {
            setLastVersionIcon(R.mipmap.ic_version_none)
            lastVersionView.text = null
            lastVersionTipView.setText(R.string.version_unknown)
        } else {
            setLastVersionIcon(R.mipmap.ic_version_latest)
            lastVersionView.text = getString(R.string.current_version, lastVersion.toString())
            lastVersionTipView.setText(R.string.version_latest)
        }
    }

    private fun setLastVersionIcon(rid: Int) {
        // setCompoundDrawables draws nothing without bounds, so the minimum size is set first, and
        // the icon is placed above the text.
        val drawable = ResourcesCompat.getDrawable(resources, rid, theme) ?: return
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        lastVersionView.setCompoundDrawables(null, drawable, null, null)
    }

    override fun onBackPressed() {
        if (upgrading) Toaster.showShort(R.string.upgrading_wait) else super.onBackPressed()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.progressBar) {
            // A selected button means a transfer is already underway.
            if (upgradeButton.isSelected) {
                return
            }
            if (AppHelper.isRapidClick()) {
                FileLogger.logDebug("下载固件按钮点击频繁,已阻止")
                return
            }
            startDownload()
        }
    }

    /**
     * Posted to the main thread because transfer callbacks call it.
     */
    private fun finishUpgradeOnUi() {
        runOnUiThread {
            val bean = upgradeBean
            val controller = upgradeController
            // Saves the new firmware under this connection's address, using the first vflag entry
            // and vm parsed as a float, so the next visit shows the installed version.
            if (bean != null && controller != null) {
                val vBean = VersionBean()
                vBean.setMac(controller.address)
                vBean.setFlag(bean.vflag[0])
                vBean.setVersion(bean.vm.toFloat())
                vBean.setpType(bean.ptype)
                VersionDao.save(vBean)
            }
            // Reads upgradeBean before clearing it, so the last-version page shows the newly
            // installed version; clearing it stops updateUpgradeState from showing the same offer
            // again.
            showLastVersion(upgradeBean?.let { it.vm.toFloat() } ?: 0f)
            upgradeBean = null
            upgrading = false
            upgradeTipView.visibility = View.GONE
        }
    }

    private fun failUpgradeOnUi() {
        runOnUiThread {
            // Re-applies the current connection state, which shows the pending offer again with an
            // unselected button for a retry, or disables everything if the device is gone.
            updateUpgradeState(upgradeController)
            upgrading = false
            upgradeTipView.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending download, then any transfer still running on the connection.
        disposables.clear()
        upgradeController?.cancelTransfers()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers events on the main thread, so the handlers can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msg: MsgEvent<Any>) {
        when (msg.type) {
            // refresh the connection of the device from the event
            Events.MSG_BLE_CONNECT_STATUS -> {
                val mac = msg.mac
                updateUpgradeState(DeviceManager.getInstance().getConnection(mac))
            }

            // device reported its firmware version
            Events.MSG_BLE_UPGRADE -> {
                // Ignored during a transfer, so a version report cannot redraw the page or restart
                // the check mid-upgrade.
                if (upgrading) {
                    return
                }
                val mac = msg.mac
                val vBean = msg.data as VersionBean
                showLastVersion(vBean.version())
                presenter.checkFirmwareUpgrade(mac)
            }
        }
    }

    private fun updateUpgradeState(connection: BleConnection?) {
        upgradeController = connection
        // The toolbar title's selected state mirrors whether the device is connected.
        if (connection != null && connection.isConnected) {
            baseBinding.toolbarBinding.tvNavChannelTitle.isSelected = true
            upgradeButton.isEnabled = true
            upgradeButton.isSelected = false
            progressBar.isEnabled = true
            // When connected with an offer pending, the new-version page is shown; otherwise the
            // last-version page shows the remembered version.
            upgradeBean?.let {
                showNewVersion(it)
            } ?: let {
                showLastVersion(lastVersion)
            }
        } else {
            baseBinding.toolbarBinding.tvNavChannelTitle.isSelected = false
            upgradeButton.isEnabled = false
            upgradeButton.isSelected = false
            progressBar.isEnabled = false
            progressBar.progress = 0
            upgradeButton.text = getString(R.string.firmware_upgrade)
            // A download stopped here gets no callback, so its loading dialog is closed here.
            disposables.clear()
            dismissLoading()
        }
    }
}
