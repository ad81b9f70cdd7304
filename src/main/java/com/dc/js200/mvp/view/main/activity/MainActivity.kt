/*
 * Hosts the app's five main pages in a swipe-disabled pager driven by a bottom tab bar, and acts
 * as the screen-level listener for Bluetooth and device events. init builds the pages and tabs,
 * starts the BLE service, subscribes to EventBus and asks the presenter for battery info, whose
 * callback is re-posted as a LAST_MAC event. Incoming events show or close dialogs held in fields:
 * Bluetooth-off tips, Bluetooth or phone restart prompts, the firmware upgrade notice and loading
 * progress. The dialog fields are shared state checked before each show, and onDestroy closes
 * them, unregisters from EventBus and normally stops the BLE service.
 */
package com.dc.js200.mvp.view.main.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import app.database.BatteryInfoDao
import app.helper.AppHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ServiceUtils
import com.dc.js200.R
import com.dc.js200.ble.BleService
import com.dc.js200.databinding.ActivityMainBinding
import com.dc.js200.databinding.BluetoothTipsBinding
import com.dc.js200.databinding.RestartBtTipsBinding
import com.dc.js200.databinding.RestartPhoneTipsBinding
import com.dc.js200.databinding.TabcustomlayoutBinding
import com.dc.js200.databinding.UpgradeDialogLayoutBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.UpgradeBean
import com.dc.js200.mvp.view.assist.frag.AssistFragment
import com.dc.js200.mvp.view.battery.frag.BatteryFragment
import com.dc.js200.mvp.view.device.frag.DeviceFragment
import com.dc.js200.mvp.view.history.frag.HistoryFragment
import com.dc.js200.mvp.view.main.adapt.MyPagerAdapt
import com.dc.js200.mvp.view.main.presenter.BatteryPresenter
import com.dc.js200.mvp.view.settings.activity.UpgradeActivity
import com.dc.js200.mvp.view.settings.frag.SettingsFragment
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import contract.MainView

/**
 * Implements MainView so the battery presenter can hand results back through onBatteryInfo.
 */
class MainActivity : MvpActivity<BatteryPresenter, ActivityMainBinding>(), MainView {

    var tempDialog2: Dialog? = null

    var infoDialog: Dialog? = null


    /*蓝牙提示框*/
    var bluetoothTipsDialog: Dialog? = null

    /*重启提示框*/
    var restartTipsDialog: Dialog? = null

    /**
     * Holds the newest upgrade notice so a later one, a connection-status change or onDestroy can
     * close it.
     */
    var upgradeDialog: Dialog? = null
    override fun createViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun init() {
        binding.let {
            setRightVisible(false)
            val fragments = listOf(
                BatteryFragment(),
                AssistFragment(),
                HistoryFragment(),
                DeviceFragment(),
                SettingsFragment()

            )
            binding.viewPager.adapter = MyPagerAdapt(this, fragments)
            // With five pages, a limit of 4 keeps every page within reach of any current page, so
            // all five fragments stay created while switching tabs.
            binding.viewPager.offscreenPageLimit = 4
            // Swiping is off, so pages change only through tab selection in the listener below.
            binding.viewPager.isUserInputEnabled = false

            // Titles and icons are matched to pages by index, so their order must follow the
            // fragments list above.
            setupTabs(
                binding.tabLayout, intArrayOf(
                    R.string.tab_battery,
                    R.string.tab_assist,
                    R.string.tab_history,
                    R.string.tab_device,
                    R.string.tab_settings
                ),
                intArrayOf(
                    R.drawable.ic_tab_battery,
                    R.drawable.ic_tab_assist,
                    R.drawable.ic_tab_history,
                    R.drawable.ic_tab_device,
                    R.drawable.ic_tab_settings
                )
            )
            binding.tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Jumping without smooth scroll avoids sliding through every page in between,
                    // for example from tab 0 straight to tab 4.
                    binding.viewPager.setCurrentItem(tab.position, false) // 切换滑动页面
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
            AppHelper.startBleServiceSafely(this)
            // 注册订阅者
            EventBus.getDefault().register(this)
            presenter.loadBatteryInfo()
            AppHelper.showPrivacyTips(this@MainActivity)

            // Back sends the whole task to the background instead of finishing, so onDestroy does
            // not run and the BLE service keeps going.
            onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    moveTaskToBack(true)
                }

            })
        }
    }

    override fun createPresenter(): BatteryPresenter {
        return BatteryPresenter(this)
    }


    /**
     * Builds one tab per title, each with an inflated custom view; icons is read with the same
     * index, so it must be at least as long as titles.
     */
    fun setupTabs(tabLayout: TabLayout, titles: IntArray, icons: IntArray) {
        for (i in titles.indices) {
            val tab = tabLayout.newTab()
            val binding = TabcustomlayoutBinding.inflate(layoutInflater)
            tab.customView = binding.root
            binding.tvTabTitle.setText(titles[i])
            binding.ivTabIcon.setImageResource(icons[i])

            // Only the language codes are compared, so any German locale, such as German in
            // Austria or Switzerland, gets the smaller 11sp title.
            if (Locale.getDefault().language == Locale.GERMANY.language) {
                binding.tvTabTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 11f
                )
            }

            tabLayout.addTab(tab)
        }

    }

    /**
     * Selecting a tab fires the listener set in init, which moves the pager to the same position.
     */
    fun selectTab(page: Int) {
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(page))
    }


    /**
     * restartTipsDialog is shared with the phone restart prompt, so while either prompt is showing
     * a new request of either kind is ignored.
     */
    fun showBtRestartTips(results: Int) {
        if (restartTipsDialog != null && restartTipsDialog!!.isShowing) {
            return
        }
        restartTipsDialog = Dialog(this, R.style.TipsDialog)
        restartTipsDialog!!.setCancelable(true) // 设置可取消
        restartTipsDialog!!.setCanceledOnTouchOutside(false) // 禁止点击外部消失

        val binding = RestartBtTipsBinding.inflate(
            layoutInflater
        )

        // results is formatted into the prompt text through the string resource's format argument.
        binding.tipText.text = getString(R.string.restart_bluetooth_tips, results)
        // This button turns Bluetooth off and then closes the prompt; titleText below only closes
        // it.
        binding.subtitleText.setOnClickListener(View.OnClickListener { v: View? ->

            AppHelper.disableBluetooth()

            restartTipsDialog!!.dismiss()
        })


        binding.titleText.setOnClickListener(View.OnClickListener { v: View? ->
            restartTipsDialog!!.dismiss()
        })

        restartTipsDialog!!.setContentView(binding.root)
        restartTipsDialog!!.create()
        restartTipsDialog!!.show()

        // Set 80% width
        val window: Window? = restartTipsDialog!!.getWindow()
        if (window != null) {
            val layoutParams = window.attributes
            // The width is set after show() so the window already exists; for example, a 1080 px
            // wide screen gives 864 px.
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.80f).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.setAttributes(layoutParams)
        }
    }

    /**
     * Same gating and sizing as showBtRestartTips, but the prompt offers only a dismiss action.
     */
    fun showPhoneRestartTips(results: Int) {
        if (restartTipsDialog != null && restartTipsDialog!!.isShowing) {
            return
        }
        restartTipsDialog = Dialog(this, R.style.TipsDialog)
        restartTipsDialog!!.setCancelable(true) // 设置可取消
        restartTipsDialog!!.setCanceledOnTouchOutside(false) // 禁止点击外部消失

        val binding = RestartPhoneTipsBinding.inflate(
            layoutInflater
        )

        binding.tipText.text = getString(R.string.restart_phone_tips, results)


        binding.titleText.setOnClickListener(View.OnClickListener { v: View? ->
            restartTipsDialog!!.dismiss()
        })

        restartTipsDialog!!.setContentView(binding.root)
        restartTipsDialog!!.create()
        restartTipsDialog!!.show()

        // Set 80% width
        val window: Window? = restartTipsDialog!!.getWindow()
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.80f).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.setAttributes(layoutParams)
        }
    }

    override fun onBatteryInfo(info: BatteryInfo?) {
        // Posting to the pager's queue makes the event go out on the UI thread after any pending
        // work there; a null info is forwarded unchanged.
        binding.viewPager.post(Runnable {
            postBatteryEvent(info)
        })


    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (restartTipsDialog != null) {
            restartTipsDialog!!.dismiss()
        }
        if (tempDialog2 != null) {
            tempDialog2!!.dismiss()
        }
        if (infoDialog != null) {
            infoDialog!!.dismiss()
        }
        if (upgradeDialog != null) {
            upgradeDialog!!.dismiss()
        }


        dismissBluetoothTipsDialog()
        // When isRestart is set, this destruction belongs to a restart, so the flag is cleared and
        // the BLE service is left running; otherwise the service is stopped.
        if (MainModel.getInstance().isRestart) {
            MainModel.getInstance().isRestart = false
        } else {
            ServiceUtils.stopService(BleService::class.java)
        }
    }


    /**
     * Runs on the main thread; each branch casts data to the type it expects, so an event with the
     * wrong data type throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any?>) {
        when (msgEvent.type) {
            Events.BLUETOOTH_ON -> {
                dismissBluetoothTipsDialog()
            }

            Events.BLUETOOTH_OFF -> {
                showBluetoothTips()
            }

            Events.MSG_RESTART_BT -> {
                showBtRestartTips(msgEvent.data as Int)
            }

            Events.MSG_RESTART_PHONE -> {
                showPhoneRestartTips(msgEvent.data as Int)
            }

            // Closes whichever restart prompt is open, since both kinds share restartTipsDialog.
            Events.MSG_CANCEL_RESTART_PHONE_BT -> {
                if (restartTipsDialog != null && restartTipsDialog!!.isShowing) {
                    restartTipsDialog!!.dismiss()
                }
            }

            Events.MSG_HISTORY_PROGRESS -> {
                val progress =
                    msgEvent.data as Int
                // Values 0 to 98 show the percentage, 99 shows the finishing text, and 100 or more
                // closes the loading dialog; for example 45 shows progress_tips_23 with 45.
                if (progress < 99) {
                    showLoadingDialog(getString(R.string.progress_tips_23, progress))
                } else if (progress < 100) {
                    showLoadingDialog(getString(R.string.finishing_tips_23))
                } else {
                    onLoadingTimeout()


                }
            }

            Events.MSG_CRANK_PROGRESS -> {
                val progress =
                    msgEvent.data as Int
                // Same thresholds as the history progress, using the crank strings.
                if (progress < 99) {
                    showLoadingDialog(getString(R.string.progress_tips_28, progress))
                } else if (progress < 100) {
                    showLoadingDialog(getString(R.string.finishing_tips_28))

                } else {
                    onLoadingTimeout()
                }
            }

            // Any connection status other than 100 closes both the loading dialog and any open
            // upgrade notice.
            Events.MSG_BLE_CONNECT_STATUS -> if ((msgEvent.data as Int) != 100) {
                onLoadingTimeout()
                if (upgradeDialog != null) {
                    upgradeDialog!!.dismiss()
                }
            }

            Events.MSG_UPGRADE -> showUpgradeDialog(msgEvent.mac, msgEvent.data as UpgradeBean)
            Events.MSG_CRANK_ONE -> {
                val intent =
                    Intent(this, DialogCrankActivity::class.java)
                // The crank data travels to DialogCrankActivity as the "crank" extra.
                intent.putExtra("crank", msgEvent.data as CrankBean)

                ActivityUtils.startActivity(intent)
            }

            else -> {
            }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch carrying "pos" switches to that tab; without the extra it falls back to the
        // first tab.
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(intent.getIntExtra("pos", 0)))
    }

    private fun postBatteryEvent(info: BatteryInfo?) {
        EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, info))
    }

    /**
     * The notice cannot be closed by Back or an outside touch, so it ends only through one of its
     * two buttons or a programmatic dismiss.
     */
    fun showUpgradeDialog(mac: String, upgrade: UpgradeBean) {
        // An earlier notice still showing is closed, so only the newest one is kept.
        upgradeDialog?.dismiss()
        val dialog = Dialog(this, R.style.UpgradeDialog)


        val binding = UpgradeDialogLayoutBinding.inflate(
            dialog.layoutInflater
        )

        // The title is the version prefixed with V, and the body names the device by the nickname
        // stored for this mac.
        binding.tvTitle.text = "V" + upgrade.vm
        binding.tvContent.text = getString(
            R.string.upgrade_tips,
            BatteryInfoDao
                .getNickName(mac)
        )
        binding.tvConfirm.setOnClickListener { v: View? ->
            ActivityUtils.startActivity(
                Intent(
                    this@MainActivity,
                    UpgradeActivity::class.java
                )
            )
            dialog.dismiss()
        }
        // Cancel stores the current time in milliseconds under "fire_gradle_time" in shared
        // preferences before closing.
        binding.tvCancel.setOnClickListener { v: View? ->
            SPUtils.getInstance().put(
                "fire_gradle_time",
                System.currentTimeMillis()
            )
            dialog.dismiss()
        }
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.show()

        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
            // The dialog is recorded here, once its window has been sized.
            upgradeDialog = dialog
        }
    }

    /**
     * Keeps the field's reference after dismissing, so showBluetoothTips can check isShowing next
     * time.
     */
    fun dismissBluetoothTipsDialog() {
        if (bluetoothTipsDialog != null && bluetoothTipsDialog!!.isShowing()) {
            bluetoothTipsDialog!!.dismiss()
        }
    }

    fun showBluetoothTips() {
        // On Android 12 and later the tips appear only once BLUETOOTH_SCAN is granted; on older
        // versions they always may.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionX.isGranted(
                this,
                "android.permission.BLUETOOTH_SCAN"
            )
        ) {
            if (bluetoothTipsDialog != null && bluetoothTipsDialog!!.isShowing()) {
                return
            }

            bluetoothTipsDialog = Dialog(this, R.style.TipsDialog)
            bluetoothTipsDialog!!.setCancelable(true) // 设置可取消
            bluetoothTipsDialog!!.setCanceledOnTouchOutside(false) // 禁止点击外部消失

            val binding = BluetoothTipsBinding.inflate(
                layoutInflater
            )

            // Tapping only asks AppHelper to enable Bluetooth; the dialog closes later, on a
            // BLUETOOTH_ON event or when onResume finds Bluetooth on.
            binding.messageText.setOnClickListener(View.OnClickListener { v: View? ->
                AppHelper.enableBluetooth(this)
            })

            bluetoothTipsDialog!!.setContentView(binding.root)
            bluetoothTipsDialog!!.create()
            bluetoothTipsDialog!!.show()

            // Full width
            val window: Window? = bluetoothTipsDialog!!.getWindow()
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.CENTER
                window.setAttributes(layoutParams)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every return to the foreground, for example after the user changes Bluetooth
        // in system settings.
        if (!AppHelper.isBluetoothEnabled()) {
            showBluetoothTips()
        } else {
            dismissBluetoothTipsDialog()
        }
    }


}
