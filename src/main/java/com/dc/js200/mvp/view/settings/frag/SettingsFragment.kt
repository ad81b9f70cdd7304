/*
 * Shows a settings screen with one tab per stored battery and binds its switches, pickers and
 * alarm range to the battery under the selected tab. The presenter delivers the battery list
 * through onInfoListLoaded, which rebuilds the tabs and fills the controls. Each later user change
 * writes into that same BatteryInfo object and passes it to presenter.saveBatteryInfo. Handlers
 * find the battery by the selected tab position, which works because tabs are added in list order.
 * Connection state and live assist status come from DeviceManager and EventBus messages, while
 * temperature unit and language are read from and written to SPUtils.
 */
package com.dc.js200.mvp.view.settings.frag

import android.view.View
import android.widget.CompoundButton

import app.ble.DeviceManager
import app.helper.AppHelper
import app.widget.ActionType
import app.widget.WidgetViewHelper

import com.bigkoo.pickerview.view.OptionsPickerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.databinding.FragmentSettingsBinding
import com.dc.js200.databinding.SettingsTabItemBinding
import com.dc.js200.mvp.base.MvpFragment
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.view.main.activity.MainActivity
import com.dc.js200.mvp.view.settings.activity.AboutActivity
import com.dc.js200.mvp.view.settings.activity.ExportActivity
import com.dc.js200.mvp.view.settings.activity.LanguageActivity
import com.dc.js200.mvp.view.settings.activity.UpgradeActivity
import com.dc.js200.mvp.view.settings.presenter.BatteryInfoPresenter
import com.dc.js200.util.alarm.AlarmView
import com.google.android.material.tabs.TabLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.ThreadMode

import contract.ISettingsView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own listener for clicks, tab changes, alarm range changes and switch toggles;
 * initView attaches them and registers with EventBus, and onDestroyView undoes that registration.
 */
class SettingsFragment :
    MvpFragment<BatteryInfoPresenter, FragmentSettingsBinding>(), ISettingsView,
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    AlarmView.AlarmViewListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Null until the presenter delivers the first list, and every handler returns early while it
     * is null. Position i matches tab i, since populateTabs adds one tab per entry in order.
     */
    var infoList: MutableList<BatteryInfo>? = null

    /**
     * Holds only the most recent loading timer started by the assist toggle, so onDestroyView can
     * dispose it.
     */
    var timerDisposable: Disposable? = null

    override fun createPresenter(): BatteryInfoPresenter {
        return BatteryInfoPresenter(this)
    }

    override fun createViewBinding(): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(layoutInflater)
    }

    fun showAbnormalCrankPicker() {
        val list = infoList ?: return
        // The picker callback keeps this reference, so the save goes to the battery that was
        // selected when the picker opened, even if the tab changes before submit.
        val info = list[contentBinding.tabLayout.selectedTabPosition]
        val options1Items: MutableList<String> = ArrayList()
        // The same option texts back both pickers and updateControls, so a stored index maps back
        // to the label updateControls shows.
        val texts = resources.getStringArray(R.array.a)
        Collections.addAll(options1Items, *texts)

        // options1 is the picked index in R.array.a. The index, not the text, is stored, and
        // setSelectOptions preselects the stored one.
        val picker: OptionsPickerView<String> = OptionsPickerBuilder(mContext) { options1, _, _, _ ->
            info.setAbnormalCrankValue(options1)
            // The choice is saved at once and the label is reformatted, e.g. picking index 2
            // stores 2 and shows texts[2] inside string g0.
            presenter.saveBatteryInfo(info)
            contentBinding.labelText.text =
                getString(R.string.g0, texts[options1])
        }
            .setTitleText(getString(R.string.j2))
            .setLabels(getString(R.string.U0), null, null)
            .setSubmitText(getString(R.string.Q))
            .setTitleColor(resources.getColor(R.color.b, mContext.theme)).setSubmitColor(
                resources.getColor(
                    R.color.b, mContext.theme
                )
            )
            .setCancelColor(resources.getColor(R.color.d, mContext.theme))
            .setSelectOptions(info.abnormalCrankValue())
            .build()
        picker.setPicker(options1Items)
        picker.show()
    }

    /**
     * Same flow as showAbnormalCrankPicker, but it edits the day power index and labelText2.
     */
    fun showDayPowerPicker() {
        val list = infoList ?: return
        val info = list[contentBinding.tabLayout.selectedTabPosition]
        val options1Items: MutableList<String> = ArrayList()
        val texts = resources.getStringArray(R.array.a)
        Collections.addAll(options1Items, *texts)

        val picker: OptionsPickerView<String> = OptionsPickerBuilder(mContext) { options1, _, _, _ ->
            info.setDayPowerValue(options1)
            presenter.saveBatteryInfo(info)
            contentBinding.labelText2.text =
                getString(R.string.g0, texts[options1])
        }
            .setTitleText(getString(R.string.j2))
            .setLabels(getString(R.string.U0), null, null)
            .setSubmitText(getString(R.string.Q))
            .setTitleColor(resources.getColor(R.color.b, mContext.theme)).setSubmitColor(
                resources.getColor(
                    R.color.b, mContext.theme
                )
            )
            .setCancelColor(resources.getColor(R.color.d, mContext.theme))
            .setSelectOptions(info.dayPowerValue())
            .build()
        picker.setPicker(options1Items)
        picker.show()
    }

    /**
     * Pushes one battery's stored settings into every control. When the battery is connected, the
     * assist switch follows live device data. If reading the device throws, the switch falls back
     * to enabled with the stored value. When disconnected, the switch is disabled but still shows
     * the stored value.
     */
    fun updateControls(info: BatteryInfo) {
        val texts = resources.getStringArray(R.array.a)
        val connected = DeviceManager.getInstance().isConnected(info.mac())
        contentBinding.iconView.isSelected = connected

        if (connected) {
            try {
                val manager = DeviceManager.getInstance()
                val device = manager.getDevice(info.mac())
                val bean = device.getParser().getRealBean()
                // The assist switch is only usable when the code number contains neither "7" nor "8"
                contentBinding.fourthSwitch.isEnabled =
                    !bean.codeNo.contains("7") && !bean.codeNo.contains("8")
                // Checked only when the device reports assist on and the code number has neither
                // digit, so a code containing 7 shows unchecked even with assist on.
                contentBinding.fourthSwitch.setCheckedImmediatelyNoEvent(bean.assistFun() && !bean.codeNo.contains(
                    "7"
                ) && !bean.codeNo.contains("8"))
            } catch (e: Exception) {
                contentBinding.fourthSwitch.isEnabled = true
                contentBinding.fourthSwitch.setCheckedImmediatelyNoEvent(info.assistFun())
            }
        } else {
            contentBinding.fourthSwitch.isEnabled = false
            contentBinding.fourthSwitch.setCheckedImmediatelyNoEvent(info.assistFun())
        }

        // Reads the checked state set just above: valueText shows only while the assist switch is
        // off.
        contentBinding.valueText.visibility =
            if (contentBinding.fourthSwitch.isChecked) View.GONE else View.VISIBLE

        contentBinding.buzzerSwitch.setCheckedImmediatelyNoEvent(info.dayPower())
        contentBinding.labelText2.visibility = if (info.dayPower()) View.VISIBLE else View.GONE
        // Each value label shows only while its switch is on, but its text is refreshed either
        // way, so it is already current when the switch is turned on.
        contentBinding.labelText2.text = getString(R.string.g0, texts[info.dayPowerValue()])

        contentBinding.soundSwitch.setCheckedImmediatelyNoEvent(info.abnormalCrank())
        contentBinding.labelText.visibility = if (info.abnormalCrank()) View.VISIBLE else View.GONE
        contentBinding.labelText.text = getString(R.string.g0, texts[info.abnormalCrankValue()])

        contentBinding.thirdSwitch.setCheckedImmediatelyNoEvent(info.powerAlarm())
        contentBinding.container.visibility = if (info.powerAlarm()) View.VISIBLE else View.GONE
        // The two percents are the start and end of the stored "start,end" power alarm value.
        contentBinding.alarmView.setPercents(info.powerValue1(), info.powerValue2())
    }

    fun updateLanguageLabel() {
        // Language labels (h) and codes (j, the array LanguageActivity saves from) are parallel,
        // and "sys" is the default code. With no match, the label is left unchanged.
        val tag = SPUtils.getInstance().getString("language_code", "sys")
        val labels = resources.getStringArray(R.array.h)
        val tags = resources.getStringArray(R.array.j)
        for (i in tags.indices) {
            if (tags[i].equals(tag, ignoreCase = true)) {
                contentBinding.valueText2.text = labels[i]
                break
            }
        }
    }

    /**
     * Replaces the previous list with the one the presenter supplies. An empty list hides the
     * connection icon and row1, since no tab exists to bind controls to.
     */
    override fun onInfoListLoaded(infoList: MutableList<BatteryInfo>) {
        this.infoList = infoList
        populateTabs(contentBinding.tabLayout, infoList)
        if (infoList.isEmpty()) {
            contentBinding.iconView.isSelected = false
            contentBinding.iconView.visibility = View.GONE
            contentBinding.row1.visibility = View.GONE
        } else {
            contentBinding.iconView.visibility = View.VISIBLE
            contentBinding.row1.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the tabs and selects the battery whose MAC matches the last saved one. The tab
     * listener is off during the rebuild, so the programmatic selection does not run
     * onTabSelected. Otherwise it would post LAST_MAC and start another reload of this list.
     */
    fun populateTabs(layout: TabLayout, list: List<BatteryInfo>) {
        contentBinding.tabLayout.removeAllTabs()
        contentBinding.tabLayout.removeOnTabSelectedListener(this)
        var selectedTab: TabLayout.Tab? = null
        val selectedMac = AppHelper.getLastMac()
        for (info in list) {
            val tab = layout.newTab()
            val tabBinding = SettingsTabItemBinding.inflate(layoutInflater)
            tab.customView = tabBinding.root
            tabBinding.tabText.text = info.nickName()
            layout.addTab(tab)

            if (info.mac() == selectedMac) {
                // Controls are filled directly here, because with the listener off onTabSelected
                // will not do it.
                updateControls(info)
                selectedTab = tab
            }
        }
        // With no battery on the last used MAC the first tab is taken, so no position is -1.
        if (selectedTab == null && list.isNotEmpty()) {
            selectedTab = layout.getTabAt(0)
            updateControls(list[0])
        }
        contentBinding.tabLayout.selectTab(selectedTab)
        contentBinding.tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * With start 20, moving the end to 80 stores "20,80"; the start is taken from the stored
     * value.
     */
    override fun onEndValueChanged(percent: Int) {
        val list = infoList ?: return
        val info = list[contentBinding.tabLayout.selectedTabPosition]
        info.setPowerAlarmValue("${info.powerValue1()},$percent")
        presenter.saveBatteryInfo(info)
    }

    /**
     * Mirror of onEndValueChanged: with end 80, a new start of 30 stores "30,80".
     */
    override fun onStartValueChanged(percent: Int) {
        val list = infoList ?: return
        val info = list[contentBinding.tabLayout.selectedTabPosition]
        info.setPowerAlarmValue("$percent,${info.powerValue2()}")
        presenter.saveBatteryInfo(info)
    }

    /**
     * Updates the flag for whichever switch changed, then saves after the when, so the save also
     * runs for an id that no branch matches.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val list = infoList ?: return
        val info = list[contentBinding.tabLayout.selectedTabPosition]
        when (buttonView.id) {
            R.id.s3 -> {
                contentBinding.valueText.visibility =
                    if (contentBinding.fourthSwitch.isChecked) View.GONE else View.VISIBLE
                info.setAssistFun(isChecked)
                // Only this switch writes a command to the device, choosing one of two fixed
                // payloads by the new state.
                val tx = ConvertUtils.hexString2Bytes(if (isChecked) "D1551000" else "D1551001")
                DeviceManager.getInstance().write(info.mac(), tx)
                // The loading overlay is dismissed after a fixed 600 ms on the main thread; the
                // timer does not wait for any device reply.
                showLoading()
                timerDisposable = Observable.timer(600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { dismissLoading() }
            }

            R.id.U0 -> {
                // For this and the next two switches, only the stored flag and the visibility of
                // the matching label or container change; nothing is sent to the device.
                info.setDayPower(isChecked)
                contentBinding.labelText2.visibility =
                    if (info.dayPower()) View.VISIBLE else View.GONE
            }

            R.id.b -> {
                info.setAbnormalCrank(isChecked)
                contentBinding.labelText.visibility =
                    if (info.abnormalCrank()) View.VISIBLE else View.GONE
            }

            R.id.D2 -> {
                info.setPowerAlarm(isChecked)
                contentBinding.container.visibility =
                    if (info.powerAlarm()) View.VISIBLE else View.GONE
            }
        }
        presenter.saveBatteryInfo(info)
    }

    /**
     * The two unit radios store 0 or 1 under unit_temp, broadcast the same value as MSG_TEMP and
     * refresh the widget. The other ids open a screen or a picker.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.A2 -> {
                SPUtils.getInstance().put("unit_temp", 0)
                EventBus.getDefault().post(MsgEvent(Events.MSG_TEMP, 0))

                WidgetViewHelper.updateAssistWidget(ActionType.CHANGE_REAL)
            }

            R.id.B2 -> {
                SPUtils.getInstance().put("unit_temp", 1)
                EventBus.getDefault().post(MsgEvent(Events.MSG_TEMP, 1))

                WidgetViewHelper.updateAssistWidget(ActionType.CHANGE_REAL)
            }

            R.id.g3 -> {
                ActivityUtils.startActivity(ExportActivity::class.java)
            }

            R.id.i3 -> {
                ActivityUtils.startActivity(LanguageActivity::class.java)
            }

            R.id.j3 -> {
                ActivityUtils.startActivity(UpgradeActivity::class.java)
            }

            R.id.f3 -> {
                ActivityUtils.startActivity(AboutActivity::class.java)
            }

            R.id.T0 -> showDayPowerPicker()
            R.id.a -> showAbnormalCrankPicker()
        }
    }

    /**
     * Disposes the pending loading timer and unregisters from EventBus, pairing with the register
     * call in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timerDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<*>) {
        when (msgEvent.type) {
            // Repeats only the connection part of updateControls, the icon and whether the assist
            // switch is enabled, and leaves its checked state alone.
            Events.MSG_BLE_CONNECT_STATUS -> {
                val list = infoList ?: return
                val info = list[contentBinding.tabLayout.selectedTabPosition]
                val connected = DeviceManager.getInstance().isConnected(info.mac())
                contentBinding.iconView.isSelected = connected

                if (connected) {
                    try {
                        val device = DeviceManager.getInstance().getDevice(info.mac())
                        val bean = device.getParser().getRealBean()
                        contentBinding.fourthSwitch.isEnabled =
                            !bean.codeNo.contains("7") && !bean.codeNo.contains("8")
                    } catch (e: Exception) {
                        contentBinding.fourthSwitch.isEnabled = true
                    }
                } else {
                    contentBinding.fourthSwitch.isEnabled = false
                }
            }

            Events.MSG_UPDATE_ASSIST -> {
                val list = infoList ?: return
                val info = list[contentBinding.tabLayout.selectedTabPosition]
                // The live status applies only when it belongs to the selected battery's MAC;
                // otherwise the switch shows the stored value.
                val bean = msgEvent.data as RealBean
                val mac = info.mac()
                if (bean.mac()!!.contentEquals(mac)) {
                    contentBinding.fourthSwitch.setCheckedImmediatelyNoEvent(bean.assistFun() && !bean.codeNo.contains(
                        "7"
                    ) && !bean.codeNo.contains("8"))
                } else {
                    contentBinding.fourthSwitch.setCheckedImmediatelyNoEvent(info.assistFun())
                }
                contentBinding.valueText.visibility =
                    if (contentBinding.fourthSwitch.isChecked) View.GONE else View.VISIBLE
            }

            // Any change to the battery set or to the last used battery reloads the list, which
            // comes back through onInfoListLoaded. onTabSelected here posts LAST_MAC, so a tab
            // switch also ends in a reload.
            Events.LAST_MAC,
            Events.DELETE_BATTERY,
            Events.LAST_MAC_EDIT,
            Events.UPDATE_BATTERY,
            -> {
                // No reload while the main activity shows page 4
                if ((requireActivity() as MainActivity).contentBinding.viewPager.currentItem == 4) return
                presenter.loadBatteryInfos()
            }
        }
    }

    /**
     * Refreshing on resume picks up a language chosen in LanguageActivity once the user returns.
     */
    override fun onResume() {
        super.onResume()

        updateLanguageLabel()
    }

    override fun initView() {
        // unit_temp defaults to 0, so with nothing stored the first radio is checked.
        val temp = SPUtils.getInstance().getInt("unit_temp", 0)
        contentBinding.radioOn.isChecked = temp == 0
        contentBinding.radioOff.isChecked = temp == 1
        contentBinding.radioOn.setOnClickListener(this)
        contentBinding.radioOff.setOnClickListener(this)
        contentBinding.row4.setOnClickListener(this)
        contentBinding.row5.setOnClickListener(this)
        contentBinding.row6.setOnClickListener(this)
        contentBinding.row3.setOnClickListener(this)
        contentBinding.row2.setOnClickListener(this)

        contentBinding.headerLayout.setOnClickListener(this)

        contentBinding.fourthSwitch.setOnCheckedChangeListener(this)
        contentBinding.buzzerSwitch.setOnCheckedChangeListener(this)
        contentBinding.soundSwitch.setOnCheckedChangeListener(this)
        contentBinding.thirdSwitch.setOnCheckedChangeListener(this)

        contentBinding.alarmView.setAlarmViewListener(this)

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
    }

    /**
     * Captures the battery at selection time and applies it after 1.5 s behind a loading overlay.
     * Each quick tab flip schedules its own delayed update, and the disposables are held by the
     * presenter.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val list = infoList ?: return
        val info = list[tab.position]
        showLoading()
        presenter.disposables.add(
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    dismissLoading()

                    // Saving the MAC before posting LAST_MAC makes the reload that follows select
                    // this same tab in populateTabs.
                    AppHelper.saveLastMac(info.mac())
                    EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, info))

                    updateControls(info)
                }
        )
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
