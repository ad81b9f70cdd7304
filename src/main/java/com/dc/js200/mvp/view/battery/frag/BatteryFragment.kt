/*
 * Shows one selected battery device: its live readings, its assist and battery status, a crank
 * voltage and power chart, and alert dialogs. EventBus MsgEvent messages, handled on the main
 * thread, drive the screen: a LAST_MAC event passes a BatteryInfo to updateBatteryInfo, which asks
 * the presenter for data and a connection, and the presenter answers through onRealBeanUpdated,
 * onCrankBeanUpdated and showBatteryList. The fields batteryInfo, realBean and crankBean hold the
 * shared state that renders, click handlers and alert checks read. Two integer sets on MainModel
 * control alerts: appStatusDialog marks a dialog as open, and appReminderDialog makes each
 * automatic alert fire once until a disconnect clears it. initView registers with EventBus and
 * onDestroyView unregisters.
 */
package com.dc.js200.mvp.view.battery.frag

import app.helper.AppHelper
import app.ble.DeviceManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.DialogBatteryCheckBinding
import com.dc.js200.databinding.DialogMachineErrBinding
import com.dc.js200.databinding.DialogPowerLowBinding
import com.dc.js200.databinding.DialogProtectBinding
import com.dc.js200.databinding.FragmentBatteryBinding
import com.dc.js200.databinding.MainPopupItemBinding
import com.dc.js200.mvp.base.MvpFragment
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.mvp.view.assist.activity.ForceStartActivity
import com.dc.js200.mvp.view.battery.presenter.BatteryPresenter
import com.dc.js200.mvp.view.device.activity.AddNoActivity
import com.dc.js200.mvp.view.device.activity.BleTipsActivity
import com.dc.js200.mvp.view.history.activity.CrankActivity
import com.dc.js200.mvp.view.main.activity.MainActivity
import com.dc.js200.util.recycler.DeviceItemDecoration
import com.hjq.toast.Toaster

import dialog.ActionDialog
import dialog.TipsDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.ThreadMode

import contract.BatteryView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements BatteryView for the presenter's callbacks and View.OnClickListener for the views that
 * initView routes to onClick.
 */
class BatteryFragment : MvpFragment<BatteryPresenter, FragmentBatteryBinding>(), BatteryView,
    View.OnClickListener {
    /**
     * The selected device, or null when none is chosen. It is assigned only in updateBatteryInfo,
     * but BATT_TYPE and MACHINE_STATUS events change the object in place.
     */
    private var batteryInfo: BatteryInfo? = null
    /**
     * The latest live reading. It is assigned only at the start of updateRealBeanView, and null
     * there makes the screen show "--" placeholders.
     */
    private var realBean: RealBean? = null
    /**
     * Created in initView and restarted on imageView2 only when the view has no animation, so
     * repeated renders don't reset its motion.
     */
    private var downAnimation: TranslateAnimation? = null
    private var upAnimation: TranslateAnimation? = null
    /**
     * Set to true when the user closes frameLayout2 through the D0 click; while true,
     * updateRealBeanView keeps that panel hidden. It is reset on a LAST_MAC event, on a connect
     * status and on the x click.
     */
    private var assistDismissed = false
    /**
     * The last curve received. Null hides the chart card and makes the d2 click do nothing.
     */
    private var crankBean: CrankBean? = null
    //加力保护 (over-temperature; the low-temperature one, which can be open at the same time, has its own field)
    private var protectDialog: Dialog? = null
    /**
     * Each dialog field is kept only so onDestroyView can dismiss the dialog if it is still open.
     * A field is assigned after show() and only when the dialog has a window.
     */
    private var lowProtectDialog: Dialog? = null

    //加力电量低
    private var powerLowDialog: Dialog? = null

    //控制器错误
    private var machineErrDialog: Dialog? = null

    //电池检测
    private var batteryCheckDialog: Dialog? = null

    // imageView6's own copy of upAnimation: clearAnimation on one view ends a shared Animation for
    // every view running it.
    private var batteryUpAnimation: TranslateAnimation? = null
    /**
     * The presenter is built with this fragment as its view, so its results come back through the
     * BatteryView overrides below.
     */
    override fun createPresenter(): BatteryPresenter {
        return BatteryPresenter(this)
    }

    /**
     * Returns true when there is a reading and either the assist is good, or codeNo is non-empty
     * and contains neither '7' nor '8'. Examples with isAssistGood false: "#04" gives true, "#07"
     * gives false, and an empty code gives false. With no reading at all the result is false, so
     * the E1 click shows its toast.
     */
    fun isAssistUsable(): Boolean {
        val bean = realBean ?: return false

        // 有效情况
        if (bean.isAssistGood) {
            return true
        }

        // codeNo must be non-null whenever isAssistGood is false, because the !! throws on null.
        val codeNo = bean.codeNo!!
        if (codeNo.isNotEmpty()) {
            val has7 = codeNo.contains("7")
            val has8 = codeNo.contains("8")
            if (!has7&&!has8) {
                return true
            }
        }

        return false
    }

    override fun createViewBinding(): FragmentBatteryBinding {
        return FragmentBatteryBinding.inflate(layoutInflater)
    }

    /**
     * The presenter supplies the list after the linearLayout7 click; the list is shown as a
     * dropdown under that view.
     */
    override fun showBatteryList(infoList: List<BatteryInfo>) {
        showBatterySelectPopup(infoList)
    }

    /**
     * The bean is stored before drawing, so the d2 click opens CrankActivity with the same curve
     * the chart shows.
     */
    override fun onCrankBeanUpdated(bean: CrankBean?) {
        crankBean = bean
        updateCrankChart(bean)

    }

    /**
     * updateRealBeanView both stores the bean and renders it, so no separate assignment is needed
     * here.
     */
    override fun onRealBeanUpdated(bean: RealBean?) {
        updateRealBeanView(bean)
    }

    // 仅在已连接且有实时数据时，检测是否低压（按设备类型判断）
    fun isLowVoltage(): Boolean {
        // imageView8's selected state serves as the connection flag: MSG_BLE_CONNECT_STATUS sets
        // it for status 100, and updateBatteryInfo sets it from DeviceManager.isConnected.
        if (!binding.imageView8.isSelected) return false          // 未连接不弹
        val info = batteryInfo ?: return false                    // 没选中设备不弹
        val bean = realBean ?: return false                       // 无实时数据不弹
        if (bean.socStatus() == -1) return false                                 // socStatus=-1 不弹

        // 最低电压：类型3为19.2V，其余为11V
        val minV = if (AppHelper.mapTypeToCategory(info.battType()) == 3) {
            19.2f
        } else {
            11.0f
        }
        return bean.vol() <= minV
    }


    /**
     * Shows the linearLayout12 banner, whose click opens BleTipsActivity, whenever Bluetooth is
     * off. When Bluetooth is on, the banner shows only while no device is bound.
     */
    fun updateDeviceBanner() {
        //蓝牙开启时再检测是否绑定
        if (AppHelper.isBluetoothEnabled()) {
            binding.linearLayout12.setVisibility(if (DeviceManager.getInstance().getBoundCount() > 0) View.GONE else View.VISIBLE)
        } else {
            binding.linearLayout12.setVisibility(View.VISIBLE)
        }

    }

    // 更新曲线图表
    fun updateCrankChart(bean: CrankBean?) {
        if (bean == null) {
            binding.cardView.setVisibility(View.GONE)
        } else {
            binding.cardView.setVisibility(View.VISIBLE)
            val list1 = ArrayList<PointF>()
            val list1Size = bean.battList.size
            // The voltage axis never scales below 18. Example: readings 12.1, 25.3 and 13.0 raise
            // listMax to 25.3, while readings that all stay under 18 keep it at 18.
            var listMax = 18f
            for (i in 0 until list1Size) {
                val vol = bean.battList[i]!!
                if (vol > listMax) listMax = vol
                // X positions step by 0.01 starting at the first sample. Three samples sit at
                // 0.01, 0.02 and 0.03. A null entry in battList throws at the !! above.
                list1.add(PointF(((i + 1) * 0.01).toFloat(), vol))
            }

            binding.chart.setVoltageLabels(
                AppHelper.getVoltageTicks(
                    listMax, VoltageType.parse(
                        batteryInfo?.battType() ?: 1
                    )
                )
            )

            val list2 = ArrayList<PointF>()
            val list2Size = bean.assistList.size

            // The power axis has a floor of 600 in the same way. A peak of 750 raises it, and a
            // peak of 400 leaves it at 600.
            var list2Max = 600f
            for (i in 0 until list2Size) {
                val power = bean.assistList[i]!!
                if (power > list2Max) list2Max = power
                list2.add(PointF(((i + 1) * 0.01).toFloat(), power))
            }
            binding.chart.setCurrentLabels(AppHelper.getPowerTicks(list2Max))

            // 根据数据点数量生成 X 轴标签
            val xAxis2 = AppHelper.createSecondLabels(bean.battList.size)
            binding.chart.setData(
                list1, list2,
                xAxis2,
                VoltageType.parse(batteryInfo?.battType())
            )
        }

    }

    /**
     * The location banner shows only when location services are off and no device is bound. Once
     * any device is bound, it stays hidden even with location off.
     */
    fun updateNoticeVisibility() {
        //定位服务开关
        binding.linearLayout11.setVisibility(if (AppHelper.isLocationEnabled(mContext) || DeviceManager.getInstance().getBoundCount() > 0) View.GONE else View.VISIBLE)
    }

    //电池检测弹窗
    fun showBatteryCheckDialog() {
        // Key 5 in appStatusDialog means this dialog is open. A second call while it is open
        // returns at once, so events and clicks can't stack copies.
        if (MainModel.getInstance().appStatusDialog.contains(5)) return

        val dialog = Dialog(
            mContext,
            R.style.d
        )
        // The key is added before the dialog is shown and removed only by the dismiss listener.
        // Every way this dialog closes, including onDestroyView's dismiss, clears it.
        MainModel.getInstance().appStatusDialog.add(5)
        // The dialog can't be cancelled with back or an outside tap; only the message text or the
        // icon closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogBatteryCheckBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.messageText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBinding.iconImage.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            MainModel.getInstance().appStatusDialog.remove(5)
        }
        // Window attributes are set after show(). The width is 85% of ScreenUtils.getScreenWidth(): if that returns
        // 1080, the dialog is 918 wide.
        dialog.create()
        // 设置对话框宽度
        dialog.show()
        // When the dialog has no window, the method returns before the field is set, so
        // onDestroyView won't dismiss that dialog.
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.setAttributes(params)
        batteryCheckDialog = dialog
    }


    /**
     * Dispatches by view id for the views registered in initView; each branch reads the current
     * batteryInfo and realBean.
     */
    override fun onClick(v: View) {

        if (v.getId() == R.id.x) {
            val info = batteryInfo
            // A machine error takes precedence over every assist state on this click.
            if (info != null && info.machineError()) {
                showMachineErrDialog()
                return
            }
            // When the assist function is on, the assist is not good and codeNo is exactly "#04",
            // the click shows the power-low dialog and stops there.
            if (realBean != null && realBean!!.assistFun()) {
                if (realBean != null && !realBean!!.isAssistGood) {
                    if (realBean?.codeNo == "#04") {
                        showPowerLowDialog()
                        return
                    }
                }
            }
            // Any other not-good assist reopens the frameLayout2 panel and clears assistDismissed,
            // so the next render keeps the panel open.
            if (realBean != null && !realBean!!.isAssistGood()) {
                assistDismissed = false
                binding.frameLayout2.setVisibility(View.VISIBLE)
            }

        } else if (v.getId() == R.id.h0) {
            // The check dialog opens only while socStatus is 3, the same state that makes
            // updateRealBeanView show textView9 and the charging animation.
            if (realBean != null && realBean!!.socStatus() == 3) {
                showBatteryCheckDialog()
            }
        } else if (v.getId() == R.id.y) {
            // imageView3 is selected only for a low-temperature reading, so its state picks the
            // low (true) or high (false) variant of the protect dialog.
            showProtectDialog(binding.imageView3.isSelected)
        } else if (v.getId() == R.id.l) {
            (requireActivity() as MainActivity).selectTab(1)
        } else if (v.getId() == R.id.d2) {
            // The curve goes to CrankActivity as the "crank" extra, so CrankBean must be storable
            // in an Intent.
            if (crankBean == null) return
            val intent = Intent(mContext, CrankActivity::class.java)
            intent.putExtra("crank", crankBean)
            ActivityUtils.startActivity(intent)
        } else if (v.getId() == R.id.m4) {
            // Each checkbox's checked state sets whether its data set is drawn: checkBox2 controls
            // the voltage list, checkBox1 the power list.
            binding.chart.setDrawLine1(binding.checkBox2.isChecked)
        } else if (v.getId() == R.id.i) {
            binding.chart.setDrawLine2(binding.checkBox1.isChecked)
        } else if (v.getId() == R.id.D0) {
            // Remembers that the user closed the assist panel, so later renders don't reopen it.
            assistDismissed = true
            binding.frameLayout2.setVisibility(View.GONE)
        } else if (v.getId() == R.id.j1) {
            val info = batteryInfo
            if (info != null) {
                // The tips dialog is shown before its title and text are set, and the title and
                // text come from the selected device's battery type.
                val dialog = TipsDialog(mContext)
                dialog.show()
                val type = AppHelper.getTypeName(info.battType())
                dialog.setTitle(type)
                val desc = AppHelper.getTypeDescription(info.battType())
                dialog.setTips(desc)
            }
        } else if (v.getId() == R.id.E1) {
            val info = realBean
            if (info != null) {
                // The toast is shown for an unusable assist before the assist function is checked.
                // ForceStartActivity opens only when the assist is usable and assistFun() is true.
                if (!isAssistUsable()) {
                    Toaster.showShort(R.string.p);
                    return;
                }
                if (info.assistFun()) {
                    ActivityUtils.startActivity(ForceStartActivity::class.java)
                }else{
                    Toaster.showShort(R.string.r);
                }
            }
        }
    }

    /**
     * Animations are cleared and any open dialog is dismissed before the view goes. Each dismiss
     * runs that dialog's listener, which removes its key from appStatusDialog, so the keys don't
     * stay set after the screen closes.
     */
    override fun onDestroyView() {
        binding.imageView2.clearAnimation()
        binding.imageView6.clearAnimation()
        if (protectDialog != null) protectDialog?.dismiss()
        if (lowProtectDialog != null) lowProtectDialog?.dismiss()
        if (powerLowDialog != null) powerLowDialog?.dismiss()
        if (machineErrDialog != null) machineErrDialog?.dismiss()
        if (batteryCheckDialog != null) batteryCheckDialog?.dismiss()
        super.onDestroyView()
        // This pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<*>) {
        // Device events carry their mac; those of a device other than the selected one are ignored.
        if (msgEvent.mac != null && !msgEvent.mac.equals(batteryInfo?.mac(), true)) return
        // Events with a null mac pass the filter above, along with those that match the selected
        // device regardless of letter case.
        when (msgEvent.type) {
            //选中设备有变化
            Events.LAST_MAC, Events.LAST_MAC_EDIT -> {
                // A null device swaps linearLayout6 for the empty-device linearLayout8, and
                // updateBatteryInfo(null) then resets the readings and the chart.
                val info = msgEvent.data as BatteryInfo?
                if (info == null) {
                    binding.linearLayout6.setVisibility(View.GONE)
                    binding.linearLayout8.setVisibility(View.VISIBLE)
                } else {
                    binding.linearLayout6.setVisibility(View.VISIBLE)
                    binding.linearLayout8.setVisibility(View.GONE)
                }


                // Only a real device change resets assistDismissed; an edit of the same device
                // keeps the user's dismissal.
                if (msgEvent.type == Events.LAST_MAC) {
                    assistDismissed = false
                }
                updateBatteryInfo(info)
            }

            Events.BLUETOOTH_ON, Events.BLUETOOTH_OFF -> {
                updateDeviceBanner()
            }

            Events.MSG_BLE_CONNECT_STATUS -> {
                updateDeviceBanner()
                // Status 100 counts as connected; any other value counts as disconnected.
                val status = msgEvent.data as Int
                binding.imageView8.setSelected(status == 100)
                // The low-voltage banner is computed after imageView8 is updated, because
                // isLowVoltage reads that selected state.
                binding.linearLayout9.setVisibility(if (isLowVoltage()) View.VISIBLE else View.GONE)

                if (binding.imageView8.isSelected) {
                    assistDismissed = false
                } else {
                    // A disconnect clears every reminder key, so after a reconnect each automatic
                    // alert can fire again.
                    MainModel.getInstance().appReminderDialog.clear()
                }

            }

            Events.LOCATION_GPS -> {
                updateNoticeVisibility()
            }

            Events.MSG_REAL_DATA -> {
                // This local value shadows the realBean field. updateRealBeanView stores it in the
                // field first, so the dialog checks below see the same reading.
                val realBean = msgEvent.data as RealBean
                updateRealBeanView(realBean)

                // Each alert fires once per reminder key. The keys here are 4 for power low, 2 for
                // low temperature, 3 for over temperature and 5 for battery check. These differ
                // from the appStatusDialog keys: power low uses 1 there, and the machine error
                // uses 1 here but 4 there.
                if (realBean.codeNo == "#04" && !MainModel.getInstance().appReminderDialog.contains(
                        4
                    )
                ) {
                    MainModel.getInstance().appReminderDialog.add(4)
                    showPowerLowDialog()
                }
                // A reading with both low and over temperature set opens both protect dialogs,
                // because they use different status keys.
                if (realBean.assistLTP() && !MainModel.getInstance().appReminderDialog.contains(
                        2
                    )
                ) {
                    MainModel.getInstance().appReminderDialog.add(2)

                    showProtectDialog(true)
                }
                if (realBean.assistOTP() && !MainModel.getInstance().appReminderDialog.contains(
                        3
                    )
                ) {
                    MainModel.getInstance()
                        .appReminderDialog.add(3)
                    showProtectDialog(false)
                }
                if (realBean.socStatus() == 3 && !MainModel.getInstance().appReminderDialog.contains(
                        5
                    )
                ) {
                    MainModel.getInstance().appReminderDialog.add(5)

                    showBatteryCheckDialog()
                }
            }

            Events.MSG_TEMP -> {
                // Re-renders the stored reading, for example after the temperature unit stored
                // under "unit_temp" changes. A null field renders placeholders.
                updateRealBeanView(realBean)
            }

            Events.MACHINE_STATUS -> {
                // The status string must be at least 8 characters long: substring(7, 8) reads its
                // eighth character, and "1" there triggers the machine-error alert.
                val machineStatus = msgEvent.data as String
                if (batteryInfo != null) {
                    // The status is written into batteryInfo before the re-render, so
                    // machineError() there already reflects it.
                    batteryInfo!!.setMachine_status(machineStatus)
                    updateRealBeanView(realBean)
                }
                // The alert check runs even when no device is selected; only the stored status
                // update needs batteryInfo.
                val code = machineStatus.substring(7, 8)
                if (code == "1" && !MainModel.getInstance().appReminderDialog.contains(
                        1
                    )
                ) {
                    // 立即提醒：机器异常
                    MainModel.getInstance()
                        .appReminderDialog.add(1)
                    showMachineErrDialog()
                }
            }


            Events.MSG_CRANK_PROGRESS -> {
                // Only a progress value of exactly 100 reloads the device's data through the
                // presenter, which can deliver a new curve.
                if (msgEvent.data as Int == 100) {
                    val info = batteryInfo
                    if (info != null) {
                        presenter.loadBatteryData(info.mac())
                    }
                }
            }


            Events.MSG_CRANK_ONE ->{
                val bean = msgEvent.data as CrankBean
                onCrankBeanUpdated(bean)
            }

            Events.PROTECT_FUN ->{
                // The icon stays hidden only until the next real-data render, which sets
                // imageView3's visibility again from the temperature flags.
                binding.imageView3.setVisibility(View.GONE)
            }

            Events.BATT_TYPE ->{
                val battType = msgEvent.data as Int

                val info = batteryInfo
                if (info != null) {
                    // The type is written into batteryInfo first, so the chart redraw and the
                    // label both use the new type. Only the label text is refreshed here, while
                    // updateBatteryInfo also sets its colour and background.
                    info.setBattType(battType)
                    updateCrankChart(crankBean)
                    binding.textView17.setVisibility(if (battType > 0) View.VISIBLE else View.GONE)
                    if (battType > 0) {
                        binding.textView17.setText(AppHelper.getTypeName(info.battType()))
                    }
                }
            }

        }
    }

    /**
     * Bluetooth, location and bound devices can change while the screen is away, so both banners
     * are re-evaluated on every resume.
     */
    override fun onResume() {
        super.onResume()
        updateDeviceBanner()
        updateNoticeVisibility()
    }

    /**
     * isLow selects key 2 and the e1/f1 texts; otherwise key 3 and the s1/t1 texts are used. The
     * separate keys let the low and the high dialog be open at the same time, and each result is
     * stored in its own field.
     */
    fun showProtectDialog(isLow: Boolean) {

        if (MainModel.getInstance()
                .appStatusDialog.contains(if (isLow) 2 else 3)
        ) {
            return
        }

        val dialog = Dialog(
            mContext,
            R.style.d
        )
        MainModel.getInstance().appStatusDialog.add(if (isLow) 2 else 3)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogProtectBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.fourthText.text = getString(if (isLow) R.string.e1 else R.string.s1)
        dialogBinding.thirdText.text = getString(if (isLow) R.string.f1 else R.string.t1)
        // secondImage's selected state tells the layout which temperature case is shown.
        dialogBinding.secondImage.setSelected(isLow)
        dialogBinding.secondText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBinding.firstImage.setOnClickListener {
            dialog.dismiss()
        }
        // isLow is captured by the listener, so the same key that was added is the one removed.
        dialog.setOnDismissListener {
            MainModel.getInstance().appStatusDialog.remove(
                if (isLow) 2 else 3
            )
        }
        dialog.create()
        // 设置对话框宽度
        dialog.show()
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.setAttributes(params)
        if (isLow) lowProtectDialog = dialog else protectDialog = dialog
    }

    override fun initView() {
        // The empty-device image depends on whether the locale is English.
        binding.emptyDevice.emptyImage.setImageResource(if (AppHelper.isEnglishLocale()) R.mipmap.q0 else R.mipmap.r0)
        // A non-empty saved mac shows the device layout straight away, before the LAST_MAC event
        // fills in its data.
        if (AppHelper.getLastMac().isNotEmpty()) {
            binding.linearLayout6.setVisibility(View.VISIBLE)
            binding.linearLayout8.setVisibility(View.GONE)
        }

        // The up animation moves vertically from ConvertUtils.dp2px(20f) to its negative and the down animation
        // the reverse. Each leg takes 600 ms and reverses forever. imageView2 runs upAnimation and
        // imageView6 batteryUpAnimation, a copy with the same motion.
        upAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, ConvertUtils.dp2px(20f)
                .toFloat(),
            Animation.ABSOLUTE, -ConvertUtils.dp2px(20f)
                .toFloat()
        )
        upAnimation!!.setDuration(600)
        upAnimation!!.setInterpolator(LinearInterpolator())
        upAnimation!!.setRepeatMode(Animation.REVERSE)
        upAnimation!!.setRepeatCount(Animation.INFINITE)
        downAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, -ConvertUtils.dp2px(20f)
                .toFloat(),
            Animation.ABSOLUTE, ConvertUtils.dp2px(20f)
                .toFloat()
        )
        downAnimation!!.setDuration(600)
        downAnimation!!.setInterpolator(LinearInterpolator())
        downAnimation!!.setRepeatMode(Animation.REVERSE)
        downAnimation!!.setRepeatCount(Animation.INFINITE)
        batteryUpAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, ConvertUtils.dp2px(20f).toFloat(),
            Animation.ABSOLUTE, -ConvertUtils.dp2px(20f).toFloat()
        )
        batteryUpAnimation!!.setDuration(600)
        batteryUpAnimation!!.setInterpolator(LinearInterpolator())
        batteryUpAnimation!!.setRepeatMode(Animation.REVERSE)
        batteryUpAnimation!!.setRepeatCount(Animation.INFINITE)

        // Glide loads the image resource into imageView4, which is made visible only while
        // assistSocStatus is 2.
        Glide.with(mContext).load(R.mipmap.n).into(binding.imageView4)

        binding.emptyDevice.addButton.setOnClickListener { view -> ActivityUtils.startActivity(AddNoActivity::class.java) }

        // The click asks the presenter for the device list, which comes back through
        // showBatteryList as a dropdown under this view.
        binding.linearLayout7.setOnClickListener { view -> presenter.loadBatteryList() }

        binding.linearLayout12.setOnClickListener { view -> ActivityUtils.startActivity(BleTipsActivity::class.java) }

        // In this dialog the cancel action opens the system location settings, and the sure action
        // does nothing.
        binding.textView18.setOnClickListener { view ->
            val dialog = getCommonDialog()
            dialog.show()
            dialog.setSureText(getString(R.string.r1))
            dialog.setCancelText(getString(R.string.T))
            dialog.setMessage(getString(R.string.a1))
            dialog.setListener(object : ActionDialog.ClickListener {
                override fun onCancel() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }

                override fun onSure() {

                }
            })
        }

        binding.assistStatus.setOnClickListener(this)
        binding.batteryStatus.setOnClickListener(this)
        binding.imageView3.setOnClickListener(this)
        binding.textView1.setOnClickListener(this)
        binding.linearLayout10.setOnClickListener(this)
        binding.checkBox2.setOnClickListener(this)
        binding.checkBox1.setOnClickListener(this)
        binding.imageView9.setOnClickListener(this)
        binding.textView17.setOnClickListener(this)
        binding.linearLayout9.setOnClickListener(this)
        // Registration comes last, so events arrive only after the animations and listeners exist.
        EventBus.getDefault().register(this)

    }

    //加力电量低弹窗
    private fun showPowerLowDialog() {
        // Key 1 in appStatusDialog marks this dialog as open. It is added before show and removed
        // by the dismiss listener, like the other alert dialogs.
        if (MainModel.getInstance().appStatusDialog.contains(1)) return

        val dialog = Dialog(
            mContext,
            R.style.d
        )
        MainModel.getInstance().appStatusDialog.add(1)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogPowerLowBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.messageText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBinding.iconImage.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            MainModel.getInstance().appStatusDialog.remove(1)
        }
        dialog.create()
        // 设置对话框宽度
        dialog.show()
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.setAttributes(params)
        powerLowDialog = dialog
    }

    //控制器错误弹窗
    private fun showMachineErrDialog() {
        // Key 4 in appStatusDialog marks the machine-error dialog as open; the rest follows the
        // same pattern as the other alert dialogs.
        if (MainModel.getInstance().appStatusDialog.contains(4)) return

        val dialog = Dialog(
            mContext,
            R.style.d
        )
        MainModel.getInstance().appStatusDialog.add(4)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogMachineErrBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.messageText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBinding.iconImage.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            MainModel.getInstance().appStatusDialog.remove(4)
        }
        dialog.create()
        // 设置对话框宽度
        dialog.show()
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.setAttributes(params)
        machineErrDialog = dialog
    }

    private fun showBatterySelectPopup(list: List<BatteryInfo>) {
        val itemBinding = MainPopupItemBinding.inflate(layoutInflater)
        // In PopupWindow, -1 means MATCH_PARENT and -2 WRAP_CONTENT, so the popup spans the width
        // and fits its content's height.
        val popupWindow = PopupWindow(itemBinding.getRoot(), -1, -2)
        val recyclerView = itemBinding.recycle
        // With more than 5 devices the list is capped at ConvertUtils.dp2px(300f) tall; otherwise it wraps its
        // content.
        if (list.size > 5) {
            recyclerView.setLayoutParams(
                LinearLayout.LayoutParams(
                    -1,
                    ConvertUtils.dp2px(300f)
                )
            )
        }
        recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        recyclerView.addItemDecoration(
            DeviceItemDecoration(
                mContext, DividerItemDecoration.VERTICAL
            )
        )
        // The adapter gets the current device so it can mark the matching row as selected, using
        // BatteryInfo equality.
        val myAdapt = BatterySelectAdapt(list, batteryInfo)
        recyclerView.setAdapter(myAdapt)

        // Scrolls to the first row equal to the current device. If no row matches, the list stays
        // at the top.
        for (i in 0 until list.size) {
            if (list.get(i) == batteryInfo) {
                recyclerView.scrollToPosition(i)
                break
            }
        }

        myAdapt.setOnItemClickListener { adapter, view, position ->
            popupWindow.dismiss()
            val info: BatteryInfo = myAdapt.data.get(position)
            // Picking the device that is already selected only closes the popup.
            if (info == batteryInfo) return@setOnItemClickListener


            // The 1500 ms timer shows loading before the switch. The disposable goes into
            // presenter.disposables, so it is held with the presenter's other work. When it fires,
            // the mac is saved and a LAST_MAC event is posted, which reaches onMsgEvent and
            // updateBatteryInfo.
            showLoading()
            presenter.disposables.add(
                Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        hideLoading()
                        AppHelper.saveLastMac(info.mac())
                        EventBus.getDefault().post(MsgEvent<BatteryInfo>(Events.LAST_MAC, info))
                    }
            )
        }
        popupWindow.setContentView(itemBinding.getRoot())
        // A transparent background together with outside touch and focus lets a tap outside or the
        // back key close the popup.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setOutsideTouchable(true)
        popupWindow.setFocusable(true)
        popupWindow.showAsDropDown(binding.linearLayout7)
        // On dismiss, the window alpha goes back to 1 and textView15 is deselected, undoing the
        // 0.9 dimming and selection applied when the popup opens.
        popupWindow.setOnDismissListener(PopupWindow.OnDismissListener {
            if (activity?.isFinishing == false) {
            }
            binding.textView15.setSelected(false)
            AppHelper.setWindowAlpha(getActivity(), 1f)
        })
        AppHelper.setWindowAlpha(activity, 0.9f)
        binding.textView15.setSelected(true)
    }

    //更新实时电池信息
    @SuppressLint("SetTextI18n", "DefaultLocale")
    private fun updateRealBeanView(realBean: RealBean?) {
        this.realBean = realBean
        if (realBean == null) {
            // Without data, a machine error still shows the error status text on assistStatus;
            // otherwise the assist text and icon are cleared.
            if (batteryInfo != null && batteryInfo!!.machineError()) {
                binding.assistStatus.setText(getString(R.string.i) + " >")
                binding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                setStatusIcon(R.mipmap.B, binding.assistStatus)
            } else {
                SpanUtils.with(binding.textView3)
                    .append("--")
                    .setFontSize(45, true)
                    .append("%")
                    .setFontSize(25, true)
                    .create()
                binding.assistStatus.text = null
                binding.assistStatus.setCompoundDrawables(null, null, null, null)
            }
            binding.imageView1.setImageResource(AppHelper.getSignalIcon(0))

            SpanUtils.with(binding.textView10)
                .append("--")
                .setFontSize(45, true)
                .append("%")
                .setFontSize(25, true)
                .create()
            binding.textView10.setTextColor(resources.getColor(R.color.f, mContext.theme))
            binding.batteryStatus.text = null
            binding.batteryStatus.setCompoundDrawables(null, null, null, null)

            // Stops the charging animation if imageView5 is still showing one, then shows the
            // level-0 icon.
            var startAnim = binding.imageView5.getDrawable() as? AnimationDrawable
            //停止动画
            if (startAnim != null) startAnim.stop()
            binding.imageView5.setImageResource(AppHelper.getBatteryIconLevel(0))


            SpanUtils.with(binding.textView4)
                .append("--")
                .setFontSize(27, true)
                .append("%")
                .setFontSize(22, true)
                .create()
            binding.linearLayout1.setSelected(true)

            SpanUtils.with(binding.textView7)
                .append("--")
                .setFontSize(27, true)
                .append("v")
                .setFontSize(22, true)
                .create()
            binding.linearLayout3.setSelected(true)
            // The temperature unit comes from "unit_temp" in SPUtils and defaults to 0, which is
            // passed to AppHelper for the suffix.
            val unit_temp =
                SPUtils.getInstance().getInt("unit_temp", 0)

            SpanUtils.with(binding.textView6)
                .append("--")
                .setFontSize(27, true)
                .append(AppHelper.getTemperatureUnit(unit_temp))
                .setFontSize(22, true)
                .create()

            binding.linearLayout2.setSelected(true)
            SpanUtils.with(binding.textView11)
                .append("--")
                .setFontSize(27, true)
                .append("%")
                .setFontSize(22, true)
                .create()
            binding.linearLayout4.setSelected(true)
            SpanUtils.with(binding.textView13)
                .append("--")
                .setFontSize(27, true)
                .append("v")
                .setFontSize(22, true)
                .create()
            binding.linearLayout5.setSelected(true)
            binding.imageView3.setVisibility(View.GONE)
            binding.imageView2.setVisibility(View.GONE)
            binding.imageView6.setVisibility(View.GONE)
            binding.textView2.setVisibility(View.GONE)

            binding.imageView4.setVisibility(View.GONE)
            binding.imageView7.setVisibility(View.GONE)
            binding.frameLayout2.setVisibility(View.GONE)

            binding.imageView2.clearAnimation()
            binding.imageView6.clearAnimation()

            binding.linearLayout9.setVisibility(View.GONE)
            binding.textView9.setVisibility(View.GONE)


        } else {
            // isLowVoltage reads the realBean field assigned at the top of this method, so it uses
            // this reading.
            binding.linearLayout9.setVisibility(if (isLowVoltage()) View.VISIBLE else View.GONE)

            binding.imageView1.setImageResource(AppHelper.getSignalIcon(realBean.assistSoc()))
            SpanUtils.with(binding.textView3)
                .append(realBean.assistSoc().toString())
                .setFontSize(45, true)
                .append("%")
                .setFontSize(25, true)
                .create()
            // The assist percentage uses colour b at 62 or above and colour h below. For example,
            // 62 gives b and 61 gives h, the same cut-off used for linearLayout1.
            binding.textView3.setTextColor(
                resources.getColor(
                    if (realBean.assistSoc() >= 62) R.color.b else R.color.h,
                    mContext.theme
                )
            )
            // A machine error overrides every assist state: the animation stops and the panel is
            // hidden whatever assistDismissed holds.
            if (batteryInfo != null && batteryInfo!!.machineError()) {
                binding.imageView2.setVisibility(View.GONE)
                binding.textView2.setVisibility(View.GONE)

                binding.imageView4.setVisibility(View.GONE)
                binding.imageView2.clearAnimation()
                binding.frameLayout2.setVisibility(View.GONE)
                setStatusIcon(R.mipmap.B, binding.assistStatus)
                binding.assistStatus.text = getString(R.string.i) + " >"
                binding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
            } else {
                // The branches are checked in order: a not-good assist other than "#04", then the
                // assist function being off, then a not-good "#04", and only then the charge
                // state.
                if (!realBean.isAssistGood && realBean.codeNo != "#04") {
                    setStatusIcon(R.mipmap.B, binding.assistStatus)
                    binding.assistStatus.text = getString(R.string.p)
                    binding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))

                    binding.imageView2.setVisibility(View.GONE)
                    binding.textView2.setVisibility(View.GONE)
                    binding.imageView4.setVisibility(View.GONE)
                    binding.imageView2.clearAnimation()
                    if (!assistDismissed) {
                        binding.frameLayout2.setVisibility(View.VISIBLE)

                        val codeNo: String = realBean.codeNo
                        // Example: codeNo "#07" gives string p followed by "(#07)" and shows
                        // textView14, while "#05" gives string S followed by "(#05)" with
                        // textView14 hidden. A blank code gives string p alone.
                        val b7or8 = codeNo.contains("7") || codeNo.contains("8")

                        binding.textView8.text =
                            (if (b7or8 || realBean.codeNo.isNullOrBlank()) getString(R.string.p)
                            else getString(R.string.S)) +
                                    (if (realBean.codeNo.isNullOrBlank()) "" else "(${realBean.codeNo})")

                        binding.textView14.setVisibility(if (b7or8) View.VISIBLE else View.GONE)
                    } else {
                        binding.frameLayout2.setVisibility(View.GONE)
                    }
                } else if (!realBean.assistFun()) {
                    setStatusIcon(R.mipmap.B, binding.assistStatus)
                    binding.assistStatus.text = getString(R.string.q)
                    binding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                    binding.imageView2.setVisibility(View.GONE)
                    binding.textView2.setVisibility(View.GONE)
                    binding.imageView4.setVisibility(View.GONE)
                    binding.imageView2.clearAnimation()
                    binding.frameLayout2.setVisibility(View.GONE)
                } else if (!realBean.isAssistGood && realBean.codeNo == "#04") {
                    setStatusIcon(R.mipmap.B, binding.assistStatus)
                    binding.assistStatus.text = getString(R.string.S) + " >"
                    binding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                    binding.imageView2.setVisibility(View.GONE)
                    binding.textView2.setVisibility(View.GONE)
                    binding.imageView4.setVisibility(View.GONE)
                    binding.imageView2.clearAnimation()
                    binding.frameLayout2.setVisibility(View.GONE)
                } else {
                    binding.frameLayout2.setVisibility(View.GONE)
                    // Only states 1, 2 and 0 are handled. Any other value leaves the previous
                    // icon, text and animation unchanged.
                    when (realBean.assistSocStatus()) {
                        1 -> {
                            setStatusIcon(R.mipmap.T, binding.assistStatus)
                            binding.assistStatus.text = getString(R.string.s)
                            binding.assistStatus.setTextColor(Color.parseColor("#FF8421"))
                            binding.imageView2.setVisibility(View.VISIBLE)
                            binding.imageView2.setSelected(false)
                            binding.textView2.setVisibility(View.GONE)
                            binding.imageView4.setVisibility(View.GONE)
                            // The animation starts only when imageView2 has none, so a 1-second
                            // stream of readings doesn't restart it each time. Clearing it
                            // elsewhere allows the next start.
                            if (binding.imageView2.animation == null) {
                                binding.imageView2.startAnimation(downAnimation)
                            }
                        }

                        2 -> {
                            setStatusIcon(R.mipmap.Q, binding.assistStatus)
                            binding.assistStatus.text = getString(R.string.t)
                            binding.assistStatus.setTextColor(Color.parseColor("#13E65D"))
                            binding.imageView2.setVisibility(View.VISIBLE)
                            binding.imageView2.setSelected(true)

                            binding.textView2.setVisibility(View.VISIBLE)
                            binding.imageView4.setVisibility(View.VISIBLE)

                            binding.textView2.setText(AppHelper.formatDuration(mContext, realBean.time()))
                            if (binding.imageView2.animation == null) {
                                binding.imageView2.startAnimation(upAnimation)
                            }
                        }

                        0 -> {
                            setStatusIcon(R.mipmap.U, binding.assistStatus)
                            binding.assistStatus.setText(getString(R.string.u))
                            binding.assistStatus.setTextColor(Color.parseColor("#CE64FF"))
                            binding.imageView2.setVisibility(View.GONE)
                            binding.textView2.setVisibility(View.GONE)
                            binding.imageView4.setVisibility(View.GONE)
                            binding.imageView2.clearAnimation()
                        }
                    }
                }
            }
            // States 0, 1, 2, 3 and -1 are handled. Any other value leaves the previous battery
            // status shown.
            when (realBean.socStatus()) {
                0 -> {
                    setStatusIcon(R.mipmap.C, binding.batteryStatus)
                    binding.batteryStatus.setText(getString(R.string.C))
                    binding.batteryStatus.setTextColor(Color.parseColor("#1AD1E7"))

                    binding.imageView6.setVisibility(View.GONE)
                    binding.imageView7.setVisibility(View.GONE)
                    binding.imageView6.clearAnimation()
                }

                1 -> {
                    setStatusIcon(R.mipmap.B, binding.batteryStatus)
                    binding.batteryStatus.setText(getString(R.string.A))
                    binding.batteryStatus.setTextColor(
                        resources.getColor(
                            R.color.h,
                            mContext.theme
                        )
                    )
                    binding.imageView6.setVisibility(View.GONE)
                    binding.imageView7.setVisibility(View.GONE)
                    binding.imageView6.clearAnimation()
                }

                2 -> {
                    setStatusIcon(R.mipmap.Q, binding.batteryStatus)
                    binding.batteryStatus.setText(getString(R.string.y))
                    binding.batteryStatus.setTextColor(Color.parseColor("#13E65D"))
                    binding.imageView6.setVisibility(View.VISIBLE)
                    binding.imageView7.setVisibility(View.GONE)
                    binding.imageView6.setSelected(true)
                    // batteryUpAnimation starts on imageView6 only when the view has none, the
                    // same rule used for imageView2.
                    if (binding.imageView6.animation == null) {
                        binding.imageView6.startAnimation(batteryUpAnimation)
                    }
                }

                3 -> {
                    setStatusIcon(R.mipmap.R, binding.batteryStatus)
                    binding.batteryStatus.setText(getString(R.string.z) + " >")
                    binding.batteryStatus.setTextColor(Color.parseColor("#FF7424"))

                    binding.imageView6.setVisibility(View.GONE)
                    binding.imageView7.setVisibility(View.GONE)
                    binding.imageView6.setSelected(true)
                    binding.imageView6.clearAnimation()
                }

                -1 -> {
                    setStatusIcon(R.mipmap.B, binding.batteryStatus)
                    binding.batteryStatus.setText(getString(R.string.B))
                    binding.batteryStatus.setTextColor(
                        resources.getColor(
                            R.color.h, mContext.theme
                        )
                    )
                    binding.imageView6.setVisibility(View.GONE)
                    binding.imageView7.setVisibility(View.VISIBLE)
                    binding.imageView6.clearAnimation()
                }
            }
            SpanUtils.with(binding.textView4)
                .append(realBean.assistSoc().toString())
                .setFontSize(27, true)
                .append("%")
                .setFontSize(22, true)
                .create()
            // linearLayout1's selected state uses the same cut-off of 62 as the assist percentage
            // colour.
            binding.linearLayout1.setSelected(realBean.assistSoc() >= 62)

            SpanUtils.with(binding.textView7)
                .append(String.format(Locale.ENGLISH, "%.2f", realBean.assistVol()))
                .setFontSize(27, true)
                .append("v")
                .setFontSize(22, true)
                .create()
            // The assist voltage counts as good at 11.2 V or more for Volt12 and at 22.4 V or more
            // for every other type. For example, 11.5 V on a Volt12 battery is selected, and 20.0
            // V on another type is not.
            binding.linearLayout3.setSelected(
                realBean.assistVol()
                        >= (if (VoltageType.parse(batteryInfo?.battType()) == VoltageType.Volt12) 11.2f else 22.4f)
            )

            val unit_temp =
                SPUtils.getInstance().getInt("unit_temp", 0)

            SpanUtils.with(binding.textView6)
                .append(
                    AppHelper.formatTemperature(
                        realBean.assistTemp().toFloat(),
                        unit_temp
                    )
                )
                .setFontSize(27, true)
                .append(AppHelper.getTemperatureUnit(unit_temp))
                .setFontSize(22, true)
                .create()
            // The temperature counts as normal from -40 to 65 inclusive, measured in the raw
            // reading before unit conversion.
            binding.linearLayout2.setSelected(realBean.assistTemp() <= 65 && realBean.assistTemp() >= -40)

            // This is non-null only while imageView5 holds an AnimationDrawable. State 3 starts
            // the animation once, and every other path stops it and replaces the image.
            var startAnim = binding.imageView5.getDrawable() as? AnimationDrawable
            if (realBean.socStatus() == 3) {
                binding.textView9.setVisibility(View.VISIBLE)

                SpanUtils.with(binding.textView10)
                    .append(getString(R.string.o1))
                    .setFontSize(45, true)
                    .append("%")
                    .setFontSize(25, true)
                    .create()
                binding.textView10.setTextColor(Color.parseColor("#FF7424"))
                binding.linearLayout4.setSelected(true)

                // The charging icon is set and started only once. Later state-3 readings find the
                // animation already running and leave it alone.
                if (startAnim == null) {
                    binding.imageView5.setImageResource(
                        AppHelper.getBatteryIconByCharging(
                            realBean.soc(),
                            true
                        )
                    )
                    // getBatteryIconByCharging(..., true) has to return an AnimationDrawable,
                    // because the !! below throws otherwise.
                    startAnim = binding.imageView5.getDrawable() as AnimationDrawable?
                    startAnim!!.start()
                }

                SpanUtils.with(binding.textView11)
                    .append(getString(R.string.o1))
                    .setFontSize(27, true)
                    .append("%")
                    .setFontSize(22, true)
                    .create()
                binding.textView11.setSelected(true)

                SpanUtils.with(binding.textView13)
                    .append(String.format(Locale.ENGLISH, "%.2f", realBean.vol()))
                    .setFontSize(27, true)
                    .append("v")
                    .setFontSize(22, true)
                    .create()
                // The battery voltage counts as good at 12.42 V or more for Volt12 and at 24.84 V
                // or more otherwise. For example, 12.40 V on Volt12 is not selected.
                binding.linearLayout5.setSelected(
                    realBean.vol()
                            >= (if (VoltageType.parse(batteryInfo?.battType()) == VoltageType.Volt12) 12.42f else 24.84f)
                )
            } else {

                // With no battery connected, the percentage and voltage show "--" and the icon
                // drops to level 0.
                if (!realBean.isBatteryConnect) { //电池未连接
                    binding.textView9.setVisibility(View.GONE)

                    SpanUtils.with(binding.textView10)
                        .append("--")
                        .setFontSize(45, true)
                        .append("%")
                        .setFontSize(25, true)
                        .create()
                    if (startAnim != null) startAnim.stop()
                    binding.imageView5.setImageResource(AppHelper.getBatteryIconLevel(0))

                    binding.textView10.setTextColor(resources.getColor(R.color.f, mContext.theme))
                    binding.linearLayout4.setSelected(true)
                    SpanUtils.with(binding.textView11)
                        .append("--")
                        .setFontSize(27, true)
                        .append("%")
                        .setFontSize(22, true)
                        .create()
                    binding.textView11.setSelected(true)
                    SpanUtils.with(binding.textView13)
                        .append("--")
                        .setFontSize(27, true)
                        .append("v")
                        .setFontSize(22, true)
                        .create()
                    binding.linearLayout5.setSelected(true)
                } else {
                    binding.textView9.setVisibility(View.GONE)
                    SpanUtils.with(binding.textView10)
                        .append(realBean.soc().toString())
                        .setFontSize(45, true)
                        .append("%")
                        .setFontSize(25, true)
                        .create()
                    // The state of charge uses colour f and the selected state at 67 or above, and
                    // colour h below. For example, 67 gives f and 66 gives h.
                    binding.textView10.setTextColor(
                        resources.getColor(
                            if (realBean.soc() >= 67) R.color.f else R.color.h,
                            mContext.theme
                        )
                    )
                    binding.linearLayout4.setSelected(realBean.soc() >= 67)

                    SpanUtils.with(binding.textView11)
                        .append(realBean.soc().toString())
                        .setFontSize(27, true)
                        .append("%")
                        .setFontSize(22, true)
                        .create()
                    if (startAnim != null) startAnim.stop()
                    binding.imageView5.setImageResource(AppHelper.getBatteryIconLevel(realBean.soc()))
                    binding.textView11.setSelected(realBean.soc() >= 67)
                    SpanUtils.with(binding.textView13)
                        .append(String.format(Locale.ENGLISH, "%.2f", realBean.vol()))
                        .setFontSize(27, true)
                        .append("v")
                        .setFontSize(22, true)
                        .create()
                    binding.linearLayout5.setSelected(
                        realBean.vol()
                                >= (if (VoltageType.parse(batteryInfo?.battType()) == VoltageType.Volt12) 12.42f else 24.84f)
                    )
                }
            }
            // Over temperature is checked first. When both flags are set, the icon shows the over
            // state (not selected), which the y click turns into the high protect dialog.
            if (realBean.assistOTP()) { // 过温
                binding.imageView3.setVisibility(View.VISIBLE)
                binding.imageView3.setSelected(false)
            } else if (realBean.assistLTP()) { // 低温
                binding.imageView3.setVisibility(View.VISIBLE)
                binding.imageView3.setSelected(true)
            } else {
                binding.imageView3.setVisibility(View.GONE)
            }
        }
    }

    // 设置左侧图标
    private fun setStatusIcon(iconRes: Int, textView: TextView) {
        val leftIcon = ResourcesCompat.getDrawable(resources, iconRes, mContext.theme)
        leftIcon?.let {
            it.setBounds(
                0,
                0,
                it.minimumWidth,
                it.minimumHeight
            )
            textView.setCompoundDrawables(it, null, null, null)
        }
    }


    /**
     * 更新电池信息
     */
    @SuppressLint("SetTextI18n", "DefaultLocale", "SwitchIntDef")
    private fun updateBatteryInfo(info: BatteryInfo?) {
        this.batteryInfo = info
        if (info == null) {
            // Without a device, the limit text always uses "11".
            SpanUtils.with(binding.textView19)
                .append(getString(R.string.t2, "11"))
                .append(getString(R.string.A0))
                .setBold()
                .create()
            binding.textView15.setText(getString(R.string.o1))
            binding.textView16.setText(getString(R.string.o1))
            binding.textView17.setText(null)
            binding.textView17.setVisibility(View.GONE)
            binding.imageView8.setSelected(false)

            updateRealBeanView(null)
            onCrankBeanUpdated(null)
        } else {
            SpanUtils.with(binding.textView19)
                .append(
                    getString(
                        R.string.t2,
                        if (AppHelper.mapTypeToCategory(info.battType()) == 3) "19.2" else "11"
                    )
                )
                .append(getString(R.string.A0))
                .setBold()
                .create()

            // The type label shows only for positive types; zero or a negative type hides it and
            // leaves its old colour and background.
            binding.textView17.setVisibility(if (info.battType() > 0) View.VISIBLE else View.GONE)
            if (info.battType() > 0) {
                binding.textView17.setText(AppHelper.getTypeName(info.battType()))
                binding.textView17.setTextColor(AppHelper.getTypeColor(info.battType()))
                binding.textView17.setBackgroundResource(AppHelper.getTypeDrawable(info.battType()))
            }

            binding.textView15.setText(info.nickName())
            // The mac appears with its colons removed, so "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF" in the P1 format.
            binding.textView16.setText(getString(R.string.P1, info.mac().replace(":","")))

            val isConnect =
                DeviceManager.getInstance().isConnected(info.mac())
            binding.imageView8.setSelected(isConnect)

            // The data load runs whether or not the device is connected; the connect request runs
            // only when it isn't.
            presenter.loadBatteryData(info.mac())
            if (!isConnect) presenter.connect(info.mac())

        }

    }

    /**
     * Binds one popup row per device. The list is copied into a mutable list, and selectedInfo
     * decides which row is selected by BatteryInfo equality.
     */
    class BatterySelectAdapt(data: List<BatteryInfo>, private val selectedInfo: BatteryInfo?) : BaseQuickAdapter<BatteryInfo, BaseViewHolder>(R.layout.i0, data.toMutableList()) {
        override fun convert(helper: BaseViewHolder, item: BatteryInfo) {
            // The j1 type label is hidden for types 0 and below, and its text, colour and
            // background are set only for positive types.
            helper.setGone(R.id.j1, item.battType() <= 0)
            if (item.battType() > 0) {
                helper.setText(R.id.j1, AppHelper.getTypeName(item.battType()))
                helper.setTextColor(R.id.j1, AppHelper.getTypeColor(item.battType()))
                helper.setBackgroundResource(R.id.j1, AppHelper.getTypeDrawable(item.battType()))
            }

            val tvName = helper.getView<TextView>(R.id.s2)
            val tvSn = helper.getView<TextView>(R.id.x2)
            val rowLayout = helper.getView<LinearLayoutCompat>(R.id.P1)

            tvName.setText(item.nickName())
            tvSn.setText(
                context.getResources().getString(R.string.P1, item.mac().replace(":", ""))
            )

            // With no current device every row is unselected; otherwise only the row equal to
            // selectedInfo is selected.
            if(selectedInfo == null) rowLayout.setSelected(false)
            else rowLayout.setSelected(item == selectedInfo)

            helper.setImageResource(R.id.V1, AppHelper.getDeviceIconRes(item.battType()))

        }

    }

}
