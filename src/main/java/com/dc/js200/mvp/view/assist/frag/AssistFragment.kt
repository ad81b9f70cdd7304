/*
 * Shows the live state of the currently selected battery device: its name and mac, connection,
 * assist state of charge, voltage, temperature, crank current and assist count. Data arrives two
 * ways: the presenter calls back through showCrank, showRealData and showBatteryList, and EventBus
 * events arrive in onMsgEvent. The fields batteryInfo, realBean and crankBean hold the shared
 * state. bindBatteryInfo, updateRealStatus and updateCrankInfo store into them, and every redraw
 * and updateSwitchEnabled reads from them. Choosing another device in the drop-down posts
 * LAST_MAC, and the LAST_MAC case of onMsgEvent rebinds the page. The machine-error and low-power
 * dialogs are guarded by codes 4 and 1 in MainModel's appStatusDialog collection.
 */
package com.dc.js200.mvp.view.assist.frag

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ble.DeviceManager
import app.database.CrankDao
import app.helper.AppHelper
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dc.js200.R
import com.dc.js200.databinding.DialogMachineErrBinding
import com.dc.js200.databinding.DialogPowerLowBinding
import com.dc.js200.databinding.FragmentAssistBinding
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
import com.dc.js200.mvp.view.assist.presenter.AssistPresenter
import com.dc.js200.mvp.view.battery.frag.BatteryFragment
import com.dc.js200.mvp.view.device.activity.AddNoActivity
import com.dc.js200.mvp.view.history.activity.CrankActivity
import com.dc.js200.util.recycler.DeviceItemDecoration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import contract.IAssistView
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Fragment view for the assist page. createPresenter gives it an AssistPresenter that receives
 * this view, and the fragment receives that presenter's results through the IAssistView methods.
 */
class AssistFragment : MvpFragment<AssistPresenter, FragmentAssistBinding>(), IAssistView {

    /**
     * Both are null until initView builds them. updateRealStatus plays one of them on the
     * imageView2 arrow for assistSocStatus 1 and 2.
     */
    private var downAnimation: TranslateAnimation? = null
    private var upAnimation: TranslateAnimation? = null

    /**
     * Selected device, set only in bindBatteryInfo; null means no device is selected. onMsgEvent
     * filters events by its mac, and the status views read its machineError() and battType().
     */
    private var batteryInfo: BatteryInfo? = null

    /**
     * Latest real-time data, set only in updateRealStatus; null means none has been loaded for the
     * device.
     */
    private var realBean: RealBean? = null

    /**
     * Last crank record, set only in updateCrankInfo; the crank tile opens CrankActivity only
     * while this is non-null.
     */
    private var crankBean: CrankBean? = null

    /**
     * The dialog fields are kept only so onDestroyView can dismiss dialogs that are still open.
     */
    private var powerLowDialog: Dialog? = null

    private var machineErrDialog: Dialog? = null

    override fun createPresenter(): AssistPresenter {
        return AssistPresenter(this)
    }

    override fun createViewBinding(): FragmentAssistBinding {
        return FragmentAssistBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The empty-device placeholder image depends on whether AppHelper reports an English
        // locale.
        contentBinding.emptyDevice.emptyImage.setImageResource(if (AppHelper.isEnglishLocale()) R.mipmap.q0 else R.mipmap.r0)

        // upAnimation moves from +ConvertUtils.dp2px(20f) to -ConvertUtils.dp2px(20f) and downAnimation does the reverse.
        // Both repeat forever and reverse on each pass.
        upAnimation = TranslateAnimation(0F, 0F, ConvertUtils.dp2px(20f).toFloat(), -ConvertUtils.dp2px(20f).toFloat()).apply {
            duration = 600
            interpolator = LinearInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        downAnimation = TranslateAnimation(0F, 0F, -ConvertUtils.dp2px(20f).toFloat(), ConvertUtils.dp2px(20f).toFloat()).apply {
            duration = 600
            interpolator = LinearInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

        // Tapping the device header asks the presenter for the device list; showBatteryList is the
        // view method that displays such a list as a drop-down.
        contentBinding.linearLayout6.setOnClickListener{
            presenter.loadInfoList()
        }
        contentBinding.emptyDevice.addButton.setOnClickListener{
            ActivityUtils.startActivity(AddNoActivity::class.java)
        }
        contentBinding.linearLayout6.setOnClickListener{
            presenter.loadInfoList()
        }

        // textView10 opens ForceStartActivity; whether it is enabled is decided in
        // updateSwitchEnabled.
        contentBinding.textView10.setOnClickListener{ ActivityUtils.startActivity(ForceStartActivity::class.java) }

        contentBinding.frameLayout1.setOnClickListener{
            // With no crank record loaded, the tap does nothing.
            if (crankBean == null) return@setOnClickListener
            val intent = Intent(mContext, CrankActivity::class.java)
            intent.putExtra("crank", crankBean)
            ActivityUtils.startActivity(intent)
        }

        // A machine error takes precedence over low power. The low-power dialog needs the assist
        // function on, assist not good and code "#04", the same case that shows the S text with "
        // >" in updateRealStatus.
        contentBinding.assistStatus.setOnClickListener{
            if (batteryInfo != null && batteryInfo!!.machineError()) {
                showMachineErrorDialog()
            } else if (realBean != null && realBean!!.assistFun() && realBean?.isAssistGood() == false && realBean?.codeNo == "#04") {
                showPowerLowDialog()
            }
        }

        // Registration here is paired with unregister in onDestroyView. Events are delivered to
        // onMsgEvent on the main thread.
        EventBus.getDefault().register(this)
    }

    /**
     * Builds a full-width drop-down under linearLayout6 listing infoList, with the adapter given
     * the current batteryInfo so it can mark it.
     */
    override fun showBatteryList(infoList: List<BatteryInfo>) {
        val popupBinding = MainPopupItemBinding.inflate(layoutInflater)
        val contentView = popupBinding.root
        // 创建 PopupWindow
        val popupWindow = PopupWindow(
            contentView,
            LinearLayout.LayoutParams.MATCH_PARENT,  // 宽度
            LinearLayout.LayoutParams.WRAP_CONTENT   // 高度
        )

        val recyclerView = popupBinding.recycle
        // 条目超过5个时限制 RecyclerView 的高度
        if (infoList.size > 5) {
            val height = ConvertUtils.dp2px(300f)
            recyclerView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(DeviceItemDecoration(mContext, LinearLayoutManager.VERTICAL))
        // 设置RecyclerView适配器
        val myAdapt = BatteryFragment.BatterySelectAdapt(infoList, batteryInfo)
        recyclerView.adapter = myAdapt

        // 滚动到选中的设备
        for (i in infoList.indices) {
            // Matching uses BatteryInfo equality; only the first match is scrolled to, and no
            // match leaves the list at the top.
            if (infoList[i] == batteryInfo) {
                // 滚动到对应位置
                recyclerView.scrollToPosition(i)
                break // 找到第一个匹配项后退出循环
            }
        }

        // 点击事件处理
        myAdapt.setOnItemClickListener { _, _, position: Int ->
            // 处理点击事件，关闭弹出菜单等
            popupWindow.dismiss()
            val info = myAdapt.data[position]
            // Choosing the device that is already selected only closes the popup.
            if (info == batteryInfo) return@setOnItemClickListener
            // The switch is delayed by a 1500 ms timer behind a loading indicator. The mac is
            // saved and LAST_MAC is posted with the chosen info on the main thread.
            this@AssistFragment.showLoading()
            // The subscription is held in presenter.disposables rather than by the fragment.
            presenter.disposables.add(
                Observable.timer(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        this@AssistFragment.dismissLoading()
                        AppHelper.saveLastMac(info.mac())
                        EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, info))
                    })
        }

        // 设置 PopupWindow 的其他属性
        popupWindow.contentView = contentView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))   // 设置背景
        // Outside touches and focus let a tap anywhere else or the back key close the popup.
        popupWindow.isOutsideTouchable = true                                 // 点击外部可关闭
        popupWindow.isFocusable = true                                        // 使 PopupWindow 获取焦点


        // 显示 PopupWindow
        popupWindow.showAsDropDown(contentBinding.linearLayout6)

        // 设置背景颜色变暗
        popupWindow.setOnDismissListener { onPopupDismissed() }
        // While the popup is open, the window alpha is 0.9 and textView8 is drawn selected.
        AppHelper.setWindowAlpha(activity, 0.9f)
        contentBinding.textView8.isSelected = true
    }

    /**
     * Reverses the two changes showBatteryList makes when opening the popup.
     */
    private fun onPopupDismissed() {
        if (activity?.isFinishing == false) {
        }
        contentBinding.textView8.isSelected = false
        AppHelper.setWindowAlpha(activity, 1f)
    }


    /**
     * Null clears every tile by routing through showRealData(null), updateCrankInfo(null) and
     * updateAssistCount(-1). Otherwise it fills in the name and the mac with colons removed, e.g.
     * "AA:BB:CC" is formatted into P1 as "AABBCC".
     */
    private fun bindBatteryInfo(info: BatteryInfo?) {
        this.batteryInfo = info
        if (info == null) {
            contentBinding.textView8.setText(R.string.o1)
            contentBinding.textView9.setText(R.string.o1)
            contentBinding.imageView4.isSelected = false
            contentBinding.textView10.isEnabled = false

            showRealData(null)
            updateCrankInfo(null)
            updateAssistCount(-1)
        } else {
            contentBinding.textView8.text = info.nickName()
            contentBinding.textView9.text = getString(R.string.P1, info.mac().replace(":",""))
            // Connection state comes from DeviceManager by mac, not from the stored info.
            contentBinding.imageView4.isSelected = DeviceManager.getInstance().isConnected(info.mac())
            updateSwitchEnabled()

            // Shows the stored count now; updateAssistCount may raise it to the local database
            // count.
            updateAssistCount(info.assistCount())
            presenter.loadCrankBean(info.mac())
            // Real data is loaded from the presenter only while disconnected; while connected it
            // is left to MSG_REAL_DATA events.
            if (!contentBinding.imageView4.isSelected) {
                presenter.loadRealBean(info.mac())
            }
        }
    }

    override fun showCrank(bean: CrankBean?) {
        updateCrankInfo(bean)
    }


    override fun showRealData(bean: RealBean?) {
        updateRealStatus(bean)
    }
    
    /**
     * -1 means no device and shows the placeholder. Otherwise, while batteryInfo is set, it
     * queries CrankDao on the IO dispatcher and shows the larger count on Main; e.g. a count of 3
     * with 5 local rows shows 5. With batteryInfo null and a count other than -1, nothing changes.
     */
    fun updateAssistCount(count: Int) {
        if (count == -1) {
            contentBinding.textView1.setText(R.string.o1)
            contentBinding.linearLayout1.isSelected = true
        } else {
            batteryInfo?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    val localCount = CrankDao.countByMac(it.mac())
                    withContext(Dispatchers.Main) {
                        SpanUtils.with(contentBinding.textView1).append(count.coerceAtLeast(localCount).toString()).setFontSize(27, true).create()
                        contentBinding.linearLayout1.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Returns false with no realBean and true when assist is good. Otherwise it is true only for a
     * non-empty codeNo containing neither '7' nor '8', e.g. "#04" gives true, "#07" false and ""
     * false.
     */
    fun isAssistUsable(): Boolean {
        val bean = realBean ?: return false
        if (bean.isAssistGood) {
            return true
        }
        val code = realBean!!.codeNo!!
        if (code.isEmpty()) return false
        return !code.contains("7") && !code.contains("8")
    }

    /**
     * Stores bean and recomputes the switch before drawing, so textView10 always reflects the bean
     * just received. Null shows placeholders and hides both indicator images.
     */
    fun updateRealStatus(bean: RealBean?) {
        realBean = bean
        updateSwitchEnabled()
        if (bean == null) {
            // A machine error is reported even when no real data is present.
            if (batteryInfo != null && batteryInfo!!.machineError()) {
                contentBinding.assistStatus.text = getString(R.string.i) + " >"
                contentBinding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                setLeftDrawable(R.mipmap.B, contentBinding.assistStatus)
            } else {
                SpanUtils.with(contentBinding.textView3).append("--").setFontSize(45, true).append("%").setFontSize(25, true).create()
                contentBinding.assistStatus.text = null
                contentBinding.assistStatus.setCompoundDrawables(null, null, null, null)
            }
            contentBinding.textView3.setText(R.string.o1)
            contentBinding.textView3.isSelected = true
            contentBinding.imageView1.setImageResource(AppHelper.getSignalIcon(0))
            contentBinding.textView4.setText(R.string.o1)
            contentBinding.linearLayout2.isSelected = true
            contentBinding.textView7.setText(R.string.o1)
            contentBinding.linearLayout4.isSelected = true
            contentBinding.textView6.setText(R.string.o1)
            contentBinding.linearLayout3.isSelected = true
            contentBinding.textView1.setText(R.string.o1)
            contentBinding.linearLayout1.isSelected = true
            
            contentBinding.imageView3.visibility = View.GONE
            contentBinding.imageView2.visibility = View.GONE
            contentBinding.imageView2.clearAnimation()
        } else {
            // The percentage turns color b at 62 or more and color h below, e.g. 61 gives h.
            contentBinding.imageView1.setImageResource(AppHelper.getSignalIcon(bean.assistSoc()))
            SpanUtils.with(contentBinding.textView3).append(bean.assistSoc().toString()).setFontSize(50, true).append("%").setFontSize(28, true).create()
            contentBinding.textView3.setTextColor(resources.getColor(if (bean.assistSoc() >= 62) R.color.b else R.color.h, mContext.theme))
            // Branch order matters: machine error first, then any fault other than "#04", then
            // assist function off, then "#04" low power, then the charge status. So "#04" with the
            // function off shows q rather than the S text.
            if (batteryInfo != null && batteryInfo!!.machineError()) {
                setLeftDrawable(R.mipmap.B, contentBinding.assistStatus)
                contentBinding.assistStatus.text = getString(R.string.i) + " >"
                contentBinding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                contentBinding.imageView2.visibility = View.GONE
                contentBinding.imageView2.clearAnimation()
            } else if (!bean.isAssistGood && bean.codeNo != "#04") {
                setLeftDrawable(R.mipmap.B, contentBinding.assistStatus)
                contentBinding.assistStatus.text = getString(R.string.p)
                contentBinding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                contentBinding.imageView2.visibility = View.GONE
                contentBinding.imageView2.clearAnimation()
            } else if (!bean.assistFun()) {
                setLeftDrawable(R.mipmap.B, contentBinding.assistStatus)
                contentBinding.assistStatus.text = getString(R.string.q)
                contentBinding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                contentBinding.imageView2.visibility = View.GONE
                contentBinding.imageView2.clearAnimation()
            } else if (!bean.isAssistGood && bean.codeNo == "#04") {
                setLeftDrawable(R.mipmap.B, contentBinding.assistStatus)
                contentBinding.assistStatus.text = getString(R.string.S) + " >"
                contentBinding.assistStatus.setTextColor(resources.getColor(R.color.h, mContext.theme))
                contentBinding.imageView2.visibility = View.GONE
                contentBinding.imageView2.clearAnimation()
            } else {
                // Status 0 hides the arrow, 1 plays the down animation unselected and 2 plays the
                // up animation selected. An animation starts only when none is attached, so
                // repeated events do not restart it. Other values leave the status text as it was.
                when (bean.assistSocStatus()) {
                    0 -> {
                        setLeftDrawable(R.mipmap.U, contentBinding.assistStatus)
                        contentBinding.assistStatus.text = getString(R.string.u)
                        contentBinding.assistStatus.setTextColor(Color.parseColor("#CE64FF"))
                        contentBinding.imageView2.visibility = View.GONE
                        contentBinding.imageView2.clearAnimation()
                    }
                    1 -> {
                        setLeftDrawable(R.mipmap.T, contentBinding.assistStatus)
                        contentBinding.assistStatus.text = getString(R.string.s)
                        contentBinding.assistStatus.setTextColor(Color.parseColor("#FF8421"))
                        contentBinding.imageView2.visibility = View.VISIBLE
                        contentBinding.imageView2.isSelected = false
                        if (contentBinding.imageView2.animation == null) {
                            contentBinding.imageView2.startAnimation(downAnimation)
                        }
                    }
                    2 -> {
                        setLeftDrawable(R.mipmap.Q, contentBinding.assistStatus)
                        contentBinding.assistStatus.text = getString(R.string.t)
                        contentBinding.assistStatus.setTextColor(Color.parseColor("#13E65D"))
                        contentBinding.imageView2.visibility = View.VISIBLE
                        contentBinding.imageView2.isSelected = true
                        if (contentBinding.imageView2.animation == null) {
                            contentBinding.imageView2.startAnimation(upAnimation)
                        }
                    }
                }
            }
            
            SpanUtils.with(contentBinding.textView4).append(bean.assistSoc().toString()).setFontSize(27, true).append("%").setFontSize(22, true).create()
            // The voltage, temperature and percentage tiles are drawn selected when the value is
            // within its threshold.
            contentBinding.linearLayout2.isSelected = bean.assistSoc() >= 62
            SpanUtils.with(contentBinding.textView7).append(String.format(Locale.ENGLISH, "%.2f", bean.assistVol())).setFontSize(27, true).append("v").setFontSize(22, true).create()
            // The threshold is 11.2 V for a 12-volt battery type and 22.4 V for any other, e.g.
            // 11.5 V on a 12-volt type is selected.
            contentBinding.linearLayout4.isSelected = bean.assistVol() >= if (VoltageType.parse(batteryInfo?.battType()) == VoltageType.Volt12) 11.2f else 22.4f
            // The unit is read from the "unit_temp" preference on every redraw, defaulting to 0,
            // and is passed to AppHelper for both the number and its suffix.
            val unit = SPUtils.getInstance().getInt("unit_temp", 0)
            SpanUtils.with(contentBinding.textView6).append(AppHelper.formatTemperature(bean.assistTemp().toFloat(), unit)).setFontSize(27, true).append(AppHelper.getTemperatureUnit(unit))
                    .setFontSize(22, true).create()
            // In range means -40 to 65 inclusive, e.g. 66 is drawn unselected.
            contentBinding.linearLayout3.isSelected = (bean.assistTemp() <= 65 && bean.assistTemp() >= -40)
            // Over-temperature is checked before low-temperature and shows imageView3 unselected;
            // low-temperature shows it selected.
            if (bean.assistOTP()) {
                contentBinding.imageView3.visibility = View.VISIBLE
                contentBinding.imageView3.isSelected = false
            } else if (bean.assistLTP()) {
                contentBinding.imageView3.visibility = View.VISIBLE
                contentBinding.imageView3.isSelected = true
            } else {
                contentBinding.imageView3.visibility = View.GONE
            }
        }
    }

    // 在文字左侧显示图标
    fun setLeftDrawable(resId: Int, view: TextView) {
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size; a missing resource leaves the view unchanged.
        val drawable = ResourcesCompat.getDrawable(resources, resId, mContext.theme)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * The switch is enabled only with a device, real data, a live connection, the assist function
     * on and isAssistUsable() true.
     */
    fun updateSwitchEnabled() {
        if (batteryInfo == null) {
            contentBinding.textView10.isEnabled = false
        } else if (realBean == null) {
            contentBinding.textView10.isEnabled = false
        } else {
            val connected = DeviceManager.getInstance().isConnected(batteryInfo!!.mac())
            contentBinding.textView10.isEnabled = connected && realBean!!.assistFun() && isAssistUsable()
        }
    }

    /**
     * Stores the record for the crank tile click and shows its current in amperes, or the
     * placeholder for null.
     */
    fun updateCrankInfo(bean: CrankBean?) {
        this.crankBean = bean
        if (bean == null) {
            contentBinding.textView2.setText(R.string.o1)
            contentBinding.frameLayout1.isSelected = true
        } else {
            SpanUtils.with(contentBinding.textView2).append(bean.cur().toString()).setFontSize(27, true).append("A").setFontSize(22, true).create()
            contentBinding.frameLayout1.isSelected = true
        }
    }

    fun showMachineErrorDialog() {
        // Code 4 in the shared appStatusDialog collection stops a second machine-error dialog. It
        // is added before showing and removed only in onMachineErrDialogDismissed.
        if (MainModel.getInstance().appStatusDialog.contains(4)) return
        val dialog = Dialog(mContext, R.style.d)
        MainModel.getInstance().appStatusDialog.add(4)
        // The dialog cannot be cancelled, so only its two views close it, and each close runs the
        // dismiss listener that frees code 4.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogMachineErrBinding.inflate(dialog.layoutInflater)
        dialogBinding.apply {
            messageText.setOnClickListener { onMachineErrDismiss(dialog, it) }
            iconImage.setOnClickListener { onMachineErrConfirm(dialog, it) }
        }
        dialog.setContentView(dialogBinding.root)
        dialog.setOnDismissListener { onMachineErrDialogDismissed(it) }
        dialog.create()
        dialog.show()
        // Window attributes are set after show(). The width is 85% of ScreenUtils.getScreenWidth(): 1080 gives 918.
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        machineErrDialog = dialog
    }

    fun showPowerLowDialog() {
        // Same scheme as the machine-error dialog, using code 1 and onPowerLowDialogDismissed.
        if (MainModel.getInstance().appStatusDialog.contains(1)) return
        val dialog = Dialog(mContext, R.style.d)
        MainModel.getInstance().appStatusDialog.add(1)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val dialogBinding = DialogPowerLowBinding.inflate(dialog.layoutInflater)
        dialogBinding.apply {
            messageText.setOnClickListener { onPowerLowDismiss(dialog, it) }
            iconImage.setOnClickListener { onPowerLowConfirm(dialog, it) }
        }
        dialog.setContentView(dialogBinding.root)
        dialog.setOnDismissListener { onPowerLowDialogDismissed(it) }
        dialog.create()
        dialog.show()
        // Sized and centred the same way as the machine-error dialog, after show().
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        powerLowDialog = dialog
    }

    override fun onDestroyView() {
        // Dismissing open dialogs here runs their dismiss listeners, which free codes 1 and 4 in
        // appStatusDialog. The running arrow animation is cleared as well.
        contentBinding.imageView2.clearAnimation()
        powerLowDialog?.dismiss()
        machineErrDialog?.dismiss()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any>) {
        // Types 1 and 17 carry a BatteryInfo or null. Types 9 and 28 carry a connection status in
        // which 100 means connected. Type 19 carries RealBean, 29 CrankBean, 33 a battery type
        // Int, 35 a machine status String and 30 an assist count Int. A payload of another type
        // throws on the cast.
        // Device events carry their mac; those of a device other than the selected one are ignored.
        if (msgEvent.mac != null && !msgEvent.mac.equals(batteryInfo?.mac(), true)) return
        // Each case below either updates one stored field or redraws from the stored fields.
        when (msgEvent.type) {
            Events.LAST_MAC, Events.LAST_MAC_EDIT -> {
                val info = msgEvent.data as BatteryInfo?
                if (info == null) {
                    contentBinding.linearLayout5.visibility = View.GONE
                    contentBinding.linearLayout7.visibility = View.VISIBLE
                } else {
                    contentBinding.linearLayout5.visibility = View.VISIBLE
                    contentBinding.linearLayout7.visibility = View.GONE
                }
                bindBatteryInfo(info)
            }
            Events.MSG_BLE_CONNECT_STATUS -> {
                val connectStatus = msgEvent.data as Int
                // Only status 100 marks the device as connected; any other value shows it
                // disconnected and the switch is recomputed.
                contentBinding.imageView4.isSelected = connectStatus == 100
                updateSwitchEnabled()
            }
            Events.MSG_TEMP -> {
                // Redraws from the stored realBean without new data.
                updateRealStatus(realBean)
            }
            Events.MSG_REAL_DATA -> {
                val bean = msgEvent.data as RealBean
                updateRealStatus(bean)
            }
            Events.MSG_CRANK_PROGRESS -> {
                val connectStatus = msgEvent.data as Int
                // Only status 100 triggers a reload of the crank record, and only when a device is
                // selected.
                if (connectStatus == 100) {
                    if (batteryInfo != null) {
                        presenter.loadCrankBean(batteryInfo!!.mac())
                    }
                }
            }
            Events.MSG_CRANK_ONE -> {
                val bean = msgEvent.data as CrankBean
                // A new crank record updates both the count tile and the current tile.
                updateAssistCount(bean.count())
                updateCrankInfo(bean)
            }
            Events.BATT_TYPE -> {
                val type = msgEvent.data as Int
                // The battery type feeds the 11.2/22.4 V threshold, so the stored data is redrawn.
                batteryInfo?.setBattType(type)
                updateRealStatus(realBean)
            }
            Events.MACHINE_STATUS -> {
                val status = msgEvent.data as String
                if (batteryInfo != null) {
                    // The status is stored on batteryInfo and the page redrawn so the
                    // machine-error branches reflect it; it is ignored with no device selected.
                    batteryInfo!!.setMachine_status(status)
                    updateRealStatus(realBean)
                }
            }
            Events.MSG_ASSIST_COUNT -> {
                updateAssistCount(msgEvent.data as Int)
            }
        }
    }

    private fun onMachineErrDismiss(dialog: Dialog, it: View?) {
        // Both views of each dialog only dismiss it; the matching dismiss listener frees its code
        // in appStatusDialog.
        dialog.dismiss()
    }

    private fun onMachineErrConfirm(dialog: Dialog, it: View?) {
        dialog.dismiss()
    }

    private fun onMachineErrDialogDismissed(it: DialogInterface) {
        MainModel.getInstance().appStatusDialog.remove(4)
    }

    private fun onPowerLowDismiss(dialog: Dialog, it: View?) {
        dialog.dismiss()
    }

    private fun onPowerLowConfirm(dialog: Dialog, it: View?) {
        dialog.dismiss()
    }

    private fun onPowerLowDialogDismissed(it: DialogInterface) {
        MainModel.getInstance().appStatusDialog.remove(1)
    }

}
