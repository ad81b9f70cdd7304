/*
 * Shows a live status panel for the assist battery of the last connected device and drives a
 * forced-start sequence on it. On init it reads the device's current real-time snapshot. After
 * that, EventBus messages for that device keep calling bindBean, which redraws the panel and
 * decides whether the start and retry buttons are enabled. Pressing either button sends a command
 * and runs two chained RxJava countdowns, 10 then 5 seconds, before the finish panel is shown.
 * Three panels share one container, and the one brought to front is the one seen; device events
 * can cut the countdown short.
 */
package com.dc.js200.mvp.view.assist.activity

import app.ble.DeviceManager
import app.helper.AppHelper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.dc.js200.R
import com.dc.js200.databinding.ActivityForceStartBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.view.assist.presenter.ForcePresenter
import com.hjq.toast.Toaster

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import contract.ForceStartView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForceStartActivity : MvpActivity<ForcePresenter, ActivityForceStartBinding>(), ForceStartView {

    /**
     * Both arrow animations move only vertically, 15 dp each way, reversing every 600 ms forever.
     * They are built in init, so bindBean must not run before that.
     */
    private lateinit var downAnimation: TranslateAnimation
    private lateinit var upAnimation: TranslateAnimation

    // 当前实时数据快照，供按钮使能判断使用
    private var currentBean: RealBean? = null

    // 倒计时订阅引用
    private var countdownSubscription: Disposable? = null

    override fun createPresenter(): ForcePresenter = ForcePresenter(this)

    override fun createViewBinding(): ActivityForceStartBinding =
        ActivityForceStartBinding.inflate(layoutInflater)

    override fun init() {
        // This one starts 15 dp below the resting position and ends 15 dp above it; upAnimation
        // runs the opposite way.
        downAnimation = TranslateAnimation(
            0f, 0f, ConvertUtils.dp2px(15f).toFloat(), -ConvertUtils.dp2px(15f).toFloat()
        ).apply {
            duration = 600
            interpolator = LinearInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        upAnimation = TranslateAnimation(
            0f, 0f, -ConvertUtils.dp2px(15f).toFloat(), ConvertUtils.dp2px(15f).toFloat()
        ).apply {
            duration = 600
            interpolator = LinearInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        setTitleText(getString(R.string.force_start_title))
        // The status panel starts on top; the countdown and finish panels are raised over it later
        // by bringChildToFront.
        binding.layoutContainer.bringChildToFront(binding.layoutStatus.root)
        binding.layoutStatus.btnStart.setOnClickListener { onStartClick(it) }
        binding.layoutFinish.btnRetry.setOnClickListener { onRetryClick(it) }
        // Any exception while looking up the device or its snapshot falls back to the no-data
        // state, with both buttons disabled.
        try {
            val device = DeviceManager.getInstance().getDevice(AppHelper.getLastMac())
            val bean = device.deviceInfo.realBean
            bindBean(bean)
            // At 62 or below the tip shows at once. With a battery connected, a command also goes
            // to the snapshot's own mac, and this happens only here in init, not on later updates.
            if (bean.assistSoc() <= 62) {
                binding.layoutStatus.tvTip.visibility = View.VISIBLE
                if (bean.isBatteryConnect) {
                    binding.layoutStatus.tvTip.text = getString(R.string.tip_low_soc_connected)
                    DeviceManager.getInstance().sendCommand(
                        bean.mac(),
                        ConvertUtils.hexString2Bytes("D1550F03")
                    )
                } else {
                    binding.layoutStatus.tvTip.text = getString(R.string.tip_low_soc_disconnected)
                }
            }
        } catch (e: Exception) {
            bindBean(null)
        }
        // Registered last, so events cannot call bindBean before the animations and the initial
        // state exist.
        EventBus.getDefault().register(this)
    }

    /**
     * Start and retry behave the same: each resends the command and restarts the countdown.
     */
    private fun onStartClick(v: View) {
        startCountdown()
    }

    private fun onRetryClick(v: View) {
        startCountdown()
    }

    /**
     * 判断强启是否可用：辅助系统完好，或故障码非空且不含 7、8。
     */
    fun isStartEnabled(): Boolean {
        // Without a snapshot, starting is never allowed.
        val bean = currentBean ?: return false
        if (bean.isAssistGood) return true
        // When the assist is not good, a non-empty code without the digits 7 or 8 still allows
        // starting: "#04" passes, while "#07" or "#18" does not.
        val codes: CharSequence = bean.codeNo!!
        return codes.isNotEmpty() && !codes.contains("7") && !codes.contains("8")
    }

    /**
     * 按实时数据更新界面及按钮使能状态。
     */
    private fun bindBean(bean: RealBean?) {
        // Stored first so that isStartEnabled, called at the end of this method, judges this bean.
        currentBean = bean
        if (bean == null) {
            // 无数据时恢复默认状态，并禁用操作按钮
            binding.layoutStatus.ivBattery.setImageResource(AppHelper.getSignalIcon(0))
            binding.layoutStatus.assistStatus.text = getString(R.string.no_data)
            binding.layoutStatus.tvSoc.text = getString(R.string.no_data)
            binding.layoutStatus.tvSoc.isSelected = true
            binding.layoutStatus.ivArrow.visibility = View.GONE
            binding.layoutStatus.tvTip.visibility = View.INVISIBLE
            binding.layoutStatus.btnStart.isEnabled = false
            binding.layoutFinish.btnRetry.isEnabled = false
            binding.layoutStatus.ivArrow.clearAnimation()
            return
        }

        // 电量与图标
        binding.layoutStatus.ivBattery.setImageResource(AppHelper.getSignalIcon(bean.assistSoc()))
        SpanUtils.with(binding.layoutStatus.tvSoc)
            .append("${bean.assistSoc()}").setFontSize(30, true).append("%").setFontSize(20, true)
            .create()
        // The colour test is >= 62 while the tip test is <= 62, so at exactly 62 the text uses the
        // normal colour yet the tip still shows.
        binding.layoutStatus.tvSoc.setTextColor(resources.getColor(
            if (bean.assistSoc() >= 62) R.color.text_normal else R.color.text_warning, theme))

        // 状态与故障优先级展示
        if (!(bean.isAssistGood || (bean.codeNo == "#04"))) {
            // Reached when the assist is not good and the code is anything but "#04". Later
            // branches therefore see either a good assist or code "#04".
            setStatusIcon(R.mipmap.ic_assist_fault, binding.layoutStatus.assistStatus)
            binding.layoutStatus.assistStatus.text = getString(R.string.assist_fault)
            binding.layoutStatus.assistStatus.setTextColor(resources.getColor(R.color.text_warning, theme))
            binding.layoutStatus.ivArrow.visibility = View.GONE
            binding.layoutStatus.ivArrow.clearAnimation()
        } else if (!bean.assistFun()) {
            setStatusIcon(R.mipmap.ic_assist_fault, binding.layoutStatus.assistStatus)
            binding.layoutStatus.assistStatus.text = getString(R.string.assist_fun_off)
            binding.layoutStatus.assistStatus.setTextColor(resources.getColor(R.color.text_warning, theme))
            binding.layoutStatus.ivArrow.visibility = View.GONE
            binding.layoutStatus.ivArrow.clearAnimation()
        } else if (!bean.isAssistGood && bean.codeNo == "#04") {
            setStatusIcon(R.mipmap.ic_assist_fault, binding.layoutStatus.assistStatus)
            binding.layoutStatus.assistStatus.text = getString(R.string.assist_code_04)
            binding.layoutStatus.assistStatus.setTextColor(resources.getColor(R.color.text_warning, theme))
            binding.layoutStatus.ivArrow.visibility = View.GONE
            binding.layoutStatus.ivArrow.clearAnimation()
        } else {
            // The status value picks idle (0), discharging (1) or charging (2). Any other value
            // leaves the previous status text, icon and arrow as they were.
            when (bean.assistSocStatus()) {
                0 -> {
                    setStatusIcon(R.mipmap.ic_assist_idle, binding.layoutStatus.assistStatus)
                    binding.layoutStatus.assistStatus.text = getString(R.string.assist_state_idle)
                    binding.layoutStatus.assistStatus.setTextColor(Color.parseColor("#CE64FF"))
                    binding.layoutStatus.ivArrow.visibility = View.GONE
                    binding.layoutStatus.ivArrow.clearAnimation()
                }

                1 -> {
                    setStatusIcon(R.mipmap.ic_assist_discharging, binding.layoutStatus.assistStatus)
                    binding.layoutStatus.assistStatus.text = getString(R.string.assist_state_discharging)
                    binding.layoutStatus.assistStatus.setTextColor(Color.parseColor("#FF8421"))
                    binding.layoutStatus.ivArrow.visibility = View.VISIBLE
                    binding.layoutStatus.ivArrow.isSelected = false
                    // Starting only when no animation is attached keeps frequent real-data updates
                    // from restarting the motion on every packet.
                    if (binding.layoutStatus.ivArrow.animation == null) {
                        binding.layoutStatus.ivArrow.startAnimation(upAnimation)
                    }
                }

                2 -> {
                    setStatusIcon(R.mipmap.ic_assist_charging, binding.layoutStatus.assistStatus)
                    binding.layoutStatus.assistStatus.text = getString(R.string.assist_state_charging)
                    binding.layoutStatus.assistStatus.setTextColor(Color.parseColor("#13E65D"))
                    binding.layoutStatus.ivArrow.visibility = View.VISIBLE
                    binding.layoutStatus.ivArrow.isSelected = true
                    if (binding.layoutStatus.ivArrow.animation == null) {
                        binding.layoutStatus.ivArrow.startAnimation(downAnimation)
                    }
                }
            }
        }

        // 低电量引导文案
        if (bean.assistSoc() <= 62) {
            // The tip is visible for any level up to 62 and hidden above it, with wording chosen
            // by battery connection.
            binding.layoutStatus.tvTip.visibility = View.VISIBLE
            if (bean.isBatteryConnect) {
                binding.layoutStatus.tvTip.text = getString(R.string.tip_low_soc_connected)
            } else {
                binding.layoutStatus.tvTip.text = getString(R.string.tip_low_soc_disconnected)
            }
        } else {
            binding.layoutStatus.tvTip.visibility = View.INVISIBLE
        }

        // 强启按钮可用：电量>0 且辅助可用（无禁止故障码）
        binding.layoutStatus.btnStart.isEnabled = bean.assistSoc() > 0 && (bean.assistFun()) && isStartEnabled()
        // 重试按钮：仅在非零电量且可用时按钮启用
        binding.layoutFinish.btnRetry.isEnabled = bean.assistSoc() > 0 && (bean.assistFun()) && isStartEnabled()
    }

    private fun setStatusIcon(resId: Int, v: TextView) {
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is used. A null drawable leaves the current icon untouched.
        val drawable: Drawable? = ResourcesCompat.getDrawable(resources, resId, theme)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            v.setCompoundDrawables(drawable, null, null, null)
        }
    }

    // 发送强启指令后先倒计时 10 秒，再倒计时 5 秒，最后显示完成面板
    fun startCountdown() {
        // The command goes to the stored last mac, not to the mac inside currentBean.
        DeviceManager.getInstance()
            .sendCommand(AppHelper.getLastMac(), ConvertUtils.hexString2Bytes("D1550F01"))
        binding.layoutContainer.bringChildToFront(binding.layoutCountdown.root)
        binding.layoutCountdown.tvCountdown.text = "10s"
        // intervalRange(0, 11, 0, 1 s) emits 0 through 10, the first at once, so the label steps
        // 10s, 9s … 0s over ten seconds, and completion starts the second phase. The Disposable is
        // kept so device events and onDestroy can cancel it.
        countdownSubscription = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it != null) {
                    binding.layoutCountdown.tvCountdown.text = "${10 - it.toInt()}s"
                }
            }
            .doOnComplete { startFinalCountdown() }
            .subscribe()
    }

    private fun startFinalCountdown() {
        // Draws "5s" before the first tick so the label changes immediately after the first
        // phase's "0s".
        SpanUtils.with(binding.layoutCountdown.tvCountdown)
            .append(getString(R.string.countdown_hint)).setFontSize(20, true).append("\n")
            .append("5s").setFontSize(60, true)
            .create()
        // Six emissions, 0 to 5, show 5s down to 0s. This replaces countdownSubscription, so a
        // later dispose stops this phase; completion shows the finish panel.
        countdownSubscription = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it != null) {
                    SpanUtils.with(binding.layoutCountdown.tvCountdown)
                        .append(getString(R.string.countdown_hint)).setFontSize(20, true).append("\n")
                        .append("${5 - it.toInt()}s").setFontSize(60, true)
                        .create()
                }
            }
            .doOnComplete { showCompletePanel() }
            .subscribe()
    }

    private fun showCompletePanel() {
        // The finish panel holds the retry button, whose enabled state was last set by bindBean.
        binding.layoutContainer.bringChildToFront(binding.layoutFinish.root)
    }

    override fun onDestroy() {
        // Stops the endless arrow animation before the view goes away.
        binding.layoutStatus.ivArrow.clearAnimation()
        super.onDestroy()
        // Disposing stops pending countdown callbacks from touching binding or switching panels
        // after destruction.
        countdownSubscription?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because every branch updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any>) {
        // Device events carry their mac; only those of the device this screen drives count.
        if (msgEvent.mac != null && !msgEvent.mac.equals(AppHelper.getLastMac(), true)) return
        // Events without a mac pass the filter above, and mac matching ignores case.
        when (msgEvent.type) {
            Events.MSG_BLE_CONNECT_STATUS -> {
                // Here data must be an Int. Only 100 counts as success; any other value toasts and
                // resets to the no-data state, disabling both buttons.
                val success = (msgEvent.data as Int) == 100
                if (!success) {
                    Toaster.showShort(getString(R.string.send_failed))
                    bindBean(null)
                }
            }

            Events.MSG_REAL_DATA -> {
                bindBean(msgEvent.data as RealBean)
            }

            Events.MSG_CRANK_ONE -> {
                // Disposing stops whichever countdown phase is running, so its completion never
                // moves on to the next panel; the status panel returns instead.
                countdownSubscription?.dispose()
                binding.layoutContainer.bringChildToFront(binding.layoutStatus.root)
            }

            Events.FORCED_TYPE_C_FAILED -> {
                // The countdown is abandoned and the finish panel shown, so the user can retry if
                // the latest data allows it.
                countdownSubscription?.dispose()
                binding.layoutContainer.bringChildToFront(binding.layoutFinish.root)
            }
        }
    }
}
