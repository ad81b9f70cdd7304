/*
 * Runs the second step of adding a battery device, or edits a saved one when a BatteryInfo arrives
 * in the intent "info" extra. init fills the form from intent extras and fills the adapter with a
 * descending voltage-per-SOC table. The adapter turns press and hold on each row's plus and minus
 * buttons into step callbacks, and the activity checks these against the row's neighbours and
 * fixed limits. The click handler checks the MAC, builds a BatteryInfo from the selected views and
 * hands it to the presenter, and onAddResult closes the flow on success. The long-press timers sit
 * in a CompositeDisposable, which is cleared on type change and on destroy.
 */
package com.dc.js200.mvp.view.device.activity

import android.app.Dialog
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.ActivityAddDeviceBinding
import com.dc.js200.databinding.FirstEditParameterLayoutBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.mvp.view.device.presenter.AddDevicePresenter
import com.google.gson.Gson
import com.hjq.toast.Toaster
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.helper.AppHelper
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import contract.IAddDeviceView

class AddDeviceActivity : MvpActivity<AddDevicePresenter, ActivityAddDeviceBinding>(), IAddDeviceView, View.OnClickListener {

    /**
     * Device model code taken from the intent; in edit mode it is overwritten by the stored value
     * and is written unchanged into the saved record.
     */
    private var battType:Int = 0
    /**
     * Non-null only in edit mode; most branches below use it to tell editing from adding.
     */
    private var batteryInfo:BatteryInfo? = null

    override fun createPresenter(): AddDevicePresenter {
        return AddDevicePresenter(this)
    }

    /**
     * Eleven default thresholds, highest first, one per 10% SOC step. With no batteryInfo (adding)
     * the 12V table is returned whatever battType is; the 24V table needs a stored type that
     * parses as Volt24.
     */
    private fun getVoltageList(): List<Float> {
        if (batteryInfo == null) {
            return listOf(12.9f,12.8f,12.7f,12.6f,12.5f,12.4f,12.3f,12.2f,12.1f,12.0f,11.9f)
        }
        return if (VoltageType.parse(batteryInfo!!.battType()) == VoltageType.Volt24) {
            listOf(25.4f,25.14f,25.02f,24.88f,24.76f,24.64f,24.5f,24.4f,24.26f,24.12f,24.0f)
        } else listOf(12.9f,12.8f,12.7f,12.6f,12.5f,12.4f,12.3f,12.2f,12.1f,12.0f,11.9f)
    }

    override fun createViewBinding(): ActivityAddDeviceBinding {
        return ActivityAddDeviceBinding.inflate(layoutInflater)
    }

    /**
     * Rebuilds both radio labels as two-line spans, a bold 14sp title and a 12sp translucent white
     * subtitle, and swaps the title colour so the checked option uses colour b and the other uses
     * colour i.
     */
    private fun updateHintText(isLeadSelected: Boolean) {
        SpanUtils.with(contentBinding.radioButton1)
            .append(getString(R.string.a0))
            .setForegroundColor(getColorCompat(if(isLeadSelected) R.color.b else R.color.i))
            .setFontSize(14, true)
            .setBold()
            .append("\n")
            .append(getString(R.string.b0))
            .setForegroundColor(Color.parseColor("#B3FFFFFF"))
            .setFontSize(12, true)
            .create()

        SpanUtils.with(contentBinding.radioButton2)
            .append(getString(R.string.c0))
            .setForegroundColor(getColorCompat(if(isLeadSelected) R.color.i else R.color.b))
            .setFontSize(14, true)
            .setBold()
            .append("\n")
            .append(getString(R.string.d0))
            .setForegroundColor(Color.parseColor("#B3FFFFFF"))
            .setFontSize(12, true)
            .create()
    }

    /**
     * 重置电池类型选择UI
     * @param type 要选择的电池类型索引(1-5)
     */
    private fun selectBatteryType(type: Int) {
        // Stops any long-press repeat still running, so a held step cannot keep editing the table
        // after the type changes.
        disposables.clear()
        // 重置所有电池类型选择状态
        contentBinding.textView8.isSelected = (type == 1)
        contentBinding.textView8.paint.isFakeBoldText = (type == 1)
        contentBinding.textView4.isSelected = (type == 2)
        contentBinding.textView4.paint.isFakeBoldText = (type == 2)
        contentBinding.textView6.isSelected = (type == 3)
        contentBinding.textView6.paint.isFakeBoldText = (type == 3)
        contentBinding.textView7.isSelected = (type == 4)
        contentBinding.textView7.paint.isFakeBoldText = (type == 4)
        contentBinding.textView5.isSelected = (type == 5)
        contentBinding.textView5.paint.isFakeBoldText = (type == 5)

        // 仅类型5时显示SOC选择与电压参数
        if (type == 5) {
            contentBinding.radioGroup.visibility = View.VISIBLE
            contentBinding.containerLayout.visibility = View.VISIBLE
        } else {
            contentBinding.radioGroup.visibility = View.GONE
            contentBinding.containerLayout.visibility = View.GONE
        }
    }

    private var tipDialog: Dialog?=null
    /**
     * The tip must be confirmed once before any voltage edit goes through; the button stores the
     * flag that onStepChange checks, and the dialog is created again on each blocked step unless
     * it is already showing.
     */
    private fun showEditTipDialog() {
        if (tipDialog != null && tipDialog!!.isShowing) {
            return
        }
        val dialog = Dialog(this, R.style.a)
        val binding = FirstEditParameterLayoutBinding.inflate(dialog.layoutInflater)
        binding.radioButton.setOnClickListener { v ->
            SPUtils.getInstance().put("first_tip_edit_parameter", true)
            dialog.dismiss()
        }
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        // If the dialog has no window it is neither shown nor stored in tipDialog.
        val window = dialog.window ?: return
        val displayWidth = ScreenUtils.getScreenWidth()
        // Width is 85% of the screen, e.g. 1080px gives 918px; the height wraps the content.
        val calculatedWidth = displayWidth * 0.85f
        window.setLayout(calculatedWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.show()
        tipDialog = dialog
    }

    override fun init() {
        // "(2/2)" marks this as the second step of adding; edit mode swaps in a different title
        // below.
        setTitleText(getString(R.string.k)+"(2/2)")
        battType = intent.getIntExtra("battType", 0)
        var batteryType = 1
        var socType = 1
        contentBinding.editText2.setText(intent.getStringExtra("no"))
        // A null extra means a new device; the casts and defaults below rely on this.
        batteryInfo = intent.getSerializableExtra("info") as BatteryInfo?
        var dataList = getVoltageList()
        if (batteryInfo != null) {
            setTitleText(getString(R.string.q0))
            contentBinding.textView2.text = getString(R.string.j2)
            // Colons are stripped so the field shows the bare hex string, which formatMacAddress
            // formats again on save.
            contentBinding.editText2.setText(batteryInfo!!.mac().replace(":",""))
            contentBinding.editText1.setText(batteryInfo!!.nickName().replace(":",""))
            battType = batteryInfo!!.battType()
            batteryType = batteryInfo!!.type()
            socType = batteryInfo!!.socType()
            // Edit mode starts from the stored thresholds, not the default table.
            dataList = batteryInfo!!.getList()
        }
        contentBinding.imageView.setImageResource(AppHelper.getDeviceIconRes(battType))
        contentBinding.textView3.text = AppHelper.getTypeDescription(battType)
        selectBatteryType(batteryType)
        // Both 0 and 1 select the first mode; other values leave both radios unchecked, and the
        // save then falls back to 1.
        when (socType) {
            0, 1 -> {
                contentBinding.radioButton1.isChecked = true
                updateHintText(true)
            }
            2 -> {
                contentBinding.radioButton2.isChecked = true
                updateHintText(false)
            }
        }
        contentBinding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId == R.id.R0){
                updateHintText(true)
            }else{
                updateHintText(false)
            }
        }
        contentBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        myAdapt = MyParameterAdapt(dataList)
        contentBinding.recyclerView.adapter = myAdapt
        myAdapt.setListener(object : OnStepChangeListener {
            // Runs once per tap and once every 100ms while a button is held. Each rejection
            // disposes the repeat timer, so holding stops at the first limit it hits.
            override fun onStepChange(isIncrease: Boolean, position: Int, isPressed: Boolean, disposable: Disposable?) {
                if (disposable != null) {
                    disposables.add(disposable)
                }
                // Until the tip has been confirmed, every step is blocked and the tip dialog is
                // shown.
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter",false)) {
                    disposable?.dispose()
                    this@AddDeviceActivity.showEditTipDialog()
                    return
                }
                val data = myAdapt.data
                val value = data[position]
                val range: Int
                if (isIncrease) {
                    // The upper limit for the first (highest) row is 30V for 24V stored types and
                    // 15V otherwise.
                    range = if (batteryInfo != null && VoltageType.parse(batteryInfo!!.battType()) == VoltageType.Volt24) {
                        30
                    } else 15
                    if (position == 0 && value >= range) {
                        Toaster.showShort(getString(R.string.w2)+""+range+"V")
                        disposable?.dispose()
                        return
                    }
                    // Stepping through the float's decimal string avoids binary drift: 12.8f gives
                    // "12.8", plus 0.01 is exactly 12.81.
                    val stepped: Float = BigDecimal(""+value).add(BigDecimal("0.01")).toFloat()
                    // Rows must stay strictly descending: with row 0 at 12.9 and row 1 at 12.89,
                    // stepping row 1 up to 12.9 is rejected.
                    if (position != 0 && stepped >= data[position - 1]) {
                        Toaster.showShort(getString(R.string.w2)+""+value+"V")
                        disposable?.dispose()
                        return
                    }
                    data[position] = stepped
                    myAdapt.notifyItemChanged(position)
                } else {
                    // The lower limit for the last row is 20V for 24V stored types and 10V
                    // otherwise.
                    range = if (batteryInfo != null && VoltageType.parse(batteryInfo!!.battType()) == VoltageType.Volt24) {
                        20
                    } else 10
                    if (position == data.size - 1 && value <= range) {
                        Toaster.showShort(getString(R.string.x2)+""+range+"V")
                        disposable?.dispose()
                        return
                    }
                    val stepped: Float = BigDecimal(""+value).subtract(BigDecimal("0.01")).toFloat()
                    // A row other than the last cannot drop to or below the row after it, e.g.
                    // 12.01 over 12.0 cannot go down.
                    if (position != data.size - 1 && stepped <= data[position + 1]) {
                        Toaster.showShort(getString(R.string.x2)+""+value+"V")
                        disposable?.dispose()
                        return
                    }
                    data[position] = stepped
                    myAdapt.notifyItemChanged(position)
                }
            }
        })
        contentBinding.textView8.setOnClickListener(this)
        contentBinding.textView4.setOnClickListener(this)
        contentBinding.textView6.setOnClickListener(this)
        contentBinding.textView7.setOnClickListener(this)
        contentBinding.textView5.setOnClickListener(this)
        contentBinding.textView1.setOnClickListener(this)
        contentBinding.textView2.setOnClickListener(this)
        // Registers for BATT_TYPE events; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.S3 -> selectBatteryType(1)
            R.id.O3 -> selectBatteryType(2)
            R.id.Q3 -> selectBatteryType(3)
            R.id.R3 -> selectBatteryType(4)
            R.id.P3 -> selectBatteryType(5)
            // Drops all edits and reloads the default table for the current battery type.
            R.id.R2 -> myAdapt.setList(getVoltageList())
            R.id.r3 -> {
                // Characters up to space are trimmed and the text is uppercased, so lowercase hex
                // entered by the user still matches the pattern.
                val mac = contentBinding.editText2.text.toString().trim { it <= ' ' }.uppercase(Locale.getDefault())
                var nickName = contentBinding.editText1.text.toString().trim { it <= ' ' }
                // The pattern asks for six colon-separated uppercase hex pairs; find accepts it
                // anywhere in the formatted string.
                val matcher = Pattern.compile("([A-F0-9]{2}:){5}[A-F0-9]{2}").matcher(AppHelper.formatMacAddress(mac))

                if (!matcher.find()) {
                    Toaster.showShort(R.string.O1)
                    return
                }

                if (TextUtils.isEmpty(nickName)) {
                    // An empty nickname falls back to the MAC as typed and uppercased, not the
                    // colon-formatted one.
                    nickName = mac
                }

                // 确定电池类型
                val type = when {
                    contentBinding.textView8.isSelected -> 1
                    contentBinding.textView4.isSelected -> 2
                    contentBinding.textView6.isSelected -> 3
                    contentBinding.textView7.isSelected -> 4
                    contentBinding.textView5.isSelected -> 5
                    else -> 1
                }

                // 确定SOC类型
                val socTypeFinal = when {
                    contentBinding.radioButton1.isChecked -> 1
                    contentBinding.radioButton2.isChecked -> 2
                    else -> 1
                }

                // 排序电压值
                val sortedList = myAdapt.data.sorted()
                val voltagesJson = Gson().toJson(sortedList)

                val sendInfo = BatteryInfo().apply {
                    setBattType(battType)
                    setMac(AppHelper.formatMacAddress(mac))
                    setNickName(nickName)
                    setType(type)
                    setSocType(socTypeFinal)
                    setSocVoltages(voltagesJson)
                    setAddTime(System.currentTimeMillis())
                }

                // Editing keeps the original add time, so only new devices get the current time.
                if (batteryInfo != null) {
                    sendInfo.setAddTime(batteryInfo!!.addTime())
                }

                // The second argument is true when adding a new device and false when updating.
                presenter.saveDevice(sendInfo, batteryInfo == null)
            }
        }
    }

    private lateinit var myAdapt:MyParameterAdapt;
    private val disposables = CompositeDisposable()
    /**
     * Unregisters, closes the tip dialog and stops any repeat timer so nothing fires into the
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if(tipDialog != null){
            tipDialog!!.dismiss()
        }
        disposables.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(event: MsgEvent<Any>) {
        // Only edit mode reacts: the stored type is replaced and the table resets to that type's
        // defaults, discarding edits.
        if(event.type == Events.BATT_TYPE){
            if(batteryInfo == null) return
            batteryInfo!!.setBattType(event.data as Int)
            myAdapt.setList(getVoltageList())
        }
    }

    // 电压加减回调，isPressed 为长按连续触发
    interface OnStepChangeListener {
        fun onStepChange(isIncrease: Boolean, position: Int, isPressed: Boolean, disposable: Disposable?)
    }

    /**
     * Copies the list into a mutable one, so the activity can write thresholds in place through
     * data.
     */
    class MyParameterAdapt(data: List<Float>) : BaseQuickAdapter<Float, BaseViewHolder>(R.layout.e0, data.toMutableList()) {
        /**
         * Shared by both buttons of all rows, so a release within 500ms of the last counted one is
         * ignored on any row.
         */
        private var lastClickTime: Long = 0
        private var listener: OnStepChangeListener? = null
        /**
         * One repeat timer for the whole adapter; a new press disposes the one before.
         */
        private var disposable: Disposable? = null
        private var visible = true
        override fun convert(holder: BaseViewHolder, item: Float) {
            bindItem(holder, item)
        }

        private fun bindItem(helper: BaseViewHolder, value: Float) {
            // Row 0 is labelled 100% and each row below drops 10%, so row 10 shows 0%. Odd rows
            // are selected to get a different background.
            helper.setText(R.id.G3,String.format(Locale.ENGLISH,"≥%.2fV", value))
                    .setText(R.id.H3,""+(10 - helper.layoutPosition) * 10+"%")
                    .setGone(R.id.d, !visible)
                    .setGone(R.id.P2, !visible)
            val rowLayout = helper.getView<LinearLayoutCompat>(R.id.k2)
            rowLayout.isSelected = helper.layoutPosition % 2 == 1
            val layoutPosition = helper.layoutPosition
            // Returning true consumes the touch, so these buttons only respond through the DOWN/UP
            // handling below.
            helper.getView<View>(R.id.d).setOnTouchListener { v, event ->
                onIncreaseTouch(layoutPosition, v, event)
                true
            }
            helper.getView<View>(R.id.P2).setOnTouchListener { v, event ->
                onDecreaseTouch(layoutPosition, v, event)
                true
            }

        }

        private fun onIncreaseTouch(position: Int, v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    disposable?.dispose()
                    // Holding starts repeats after 1000ms and then every 100ms, and the callbacks
                    // are delivered on the main thread.
                    disposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe {
                                listener?.onStepChange(true, position, true, disposable)
                            }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A short tap ends here with one step; after a long hold the release also adds
                    // one step unless it falls within 500ms of the last counted release.
                    disposable?.dispose()
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return true
                    }
                    lastClickTime = System.currentTimeMillis()
                    // The timer passed here has already been disposed, so a rejection has nothing
                    // further to stop.
                    listener?.onStepChange(true, position, false, disposable)
                }
                else -> {}
            }
            return true
        }

        private fun onDecreaseTouch(position: Int, v: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    disposable?.dispose()
                    // Same repeat timing as increase: first step after 1000ms, then every 100ms,
                    // on the main thread.
                    disposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe {
                                listener?.onStepChange(false, position, true, disposable)
                            }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    disposable?.dispose()
                    // The debounce window is shared with the increase button through
                    // lastClickTime.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return true
                    }
                    lastClickTime = System.currentTimeMillis()
                    listener?.onStepChange(false, position, false, disposable)
                }
                else -> {}
            }
            return true
        }

        /**
         * Only one listener is kept; a later call replaces it.
         */
        fun setListener(listener: OnStepChangeListener) {
            this.listener = listener
        }
    }

    override fun onAddResult(isSuccess:Boolean) {
        if (isSuccess) {
            // On success, this closes AddNoActivity and this screen. On failure, the user
            // stays here with the inputs unchanged.
            ActivityUtils.finishActivity(AddNoActivity::class.java)
            Toaster.showShort(R.string.i2)
            finish()
        }
    }

}
