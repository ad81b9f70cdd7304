/*
 * Drives a landscape battery-history screen that charts a 1, 3 or 5 day window bounded by two
 * calendars: mLeftCalendar holds the first day and mCalendar the last day, both at midnight.
 * Day-step clicks, the DayDialog picker and the range popup each move these calendars, redraw both
 * titles, re-decide whether the forward arrow is enabled, and then call loadChartData. The
 * presenter answers through onListData, which reposts the list over EventBus, and through
 * onMapData, which feeds day marks to an open DayDialog. init must run before onStart because
 * loadChartData reads the calendars. BLE progress events show or hide a loading message and reload
 * the chart when progress reaches 100.
 */
package com.dc.js200.mvp.view.history.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.ble.DeviceManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.ActivityLandChartBinding
import com.dc.js200.databinding.HistoryPopBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.history.frag.land.SocLandFragment
import com.dc.js200.mvp.view.history.frag.land.VoltageLandFragment
import com.dc.js200.mvp.view.history.presenter.LandChartPresenter
import com.dc.js200.mvp.view.main.adapt.MyPagerAdapt
import com.dc.js200.util.chart.ChartView
import com.dc.js200.util.dialog.DayDialog
import com.dc.js200.util.recycler.LineItemDecoration
import com.umeng.analytics.MobclickAgent
import app.database.BatteryInfoDao
import app.helper.AppHelper
import app.helper.DateFormatter
import app.helper.FileLogger
import java.util.Calendar
import org.greenrobot.eventbus.ThreadMode
import ui.ChartDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the ChartDataView that the presenter calls back, and as the single click listener for
 * the title bar, date arrows and range button.
 */
class LandChartActivity : MvpActivity<LandChartPresenter, ActivityLandChartBinding>(), ChartDataView,
    View.OnClickListener {
    private lateinit var mTitleLeft: TextView
    private lateinit var mTitleRight: TextView
    private lateinit var mIvRight: ImageView
    /**
     * Last day of the window, kept at midnight; the query end is taken from this value.
     */
    private lateinit var mCalendar: Calendar
    /**
     * First day of the window; in the 1-day range it equals mCalendar, and otherwise it sits two
     * or four days earlier.
     */
    private lateinit var mLeftCalendar: Calendar
    private lateinit var daysTv: TextView
    private lateinit var llLeft: LinearLayoutCompat

    // Selected position; reset to -1 whenever the day range changes
    private var selectedPosition = -1

    /**
     * Index into daysArray for the chosen range. 0, 1 and 2 mean 1, 3 and 5 days in loadChartData,
     * day offsets of 0, 2 and 4 in showDayDialog and the popup, and DAY_1, DAY_3 and DAY_5 in
     * getChartRange.
     */
    private var dayType = 0
    private lateinit var daysArray: Array<String>
    override fun createPresenter(): LandChartPresenter {
        return LandChartPresenter(this)
    }

    override fun onListData(list: List<*>) {
        // Posting through the pager defers the EventBus post to the main thread's queue instead of
        // sending it from inside the presenter callback.
        binding.landViewpager2.post { postChartData(list) }
    }

    /**
     * Day marks are applied only while the dialog is on screen, so a result that arrives after the
     * dialog is dismissed is dropped.
     */
    override fun onMapData(map: HashMap<*, *>) {
        dayDialog?.let {
            if (it.isShowing) {
                it.setDataMap(map)
            }
        }
    }

    /**
     * Drop-down list of the day ranges, the currently selected one is highlighted
     */
    class DayAdapter(private val selectDay: String, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.a0, data.toMutableList()) {
        /**
         * An item is marked selected when its label matches the current range label, ignoring
         * case, and the layout can highlight it from that state.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.X0).apply {
                text = item
                isSelected = item.equals(selectDay, ignoreCase = true)
            }
        }
    }

    override fun init() {
        setStatusBarLight(false)
        // 获取控件
        mTitleLeft = binding.tvTitleLeft
        mTitleRight = binding.tvTitleRight
        mIvRight = binding.ivRight
        daysTv = binding.days
        llLeft = binding.llLeft
        // These labels are indexed by dayType and also fill the popup list, so a clicked row index
        // becomes the new dayType.
        daysArray = resources.getStringArray(R.array.g)
        daysTv.text = daysArray[dayType]
        // 取intent的值
        val page = intent.getIntExtra("type", 0)
        // With no "time" extra, the window starts from the current moment.
        val time = intent.getLongExtra("time", System.currentTimeMillis())
        mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = time
        // Truncating to midnight matters because loadChartData adds 86399000 ms to reach the end
        // of the day. For example, 14:30 on the 12th becomes 00:00 on the 12th.
        mCalendar[Calendar.HOUR_OF_DAY] = 0
        mCalendar[Calendar.MINUTE] = 0
        mCalendar[Calendar.SECOND] = 0
        mCalendar[Calendar.MILLISECOND] = 0
        mLeftCalendar = Calendar.getInstance()
        // The starting 1-day range has no separate first day, so the left date block stays hidden
        // until the popup picks 3 or 5 days.
        llLeft.visibility = View.GONE
        // 设置初始时间
        mLeftCalendar.timeInMillis = mCalendar.timeInMillis
        mTitleLeft.text = DateFormatter.formatDateOnly(mLeftCalendar.time.time)
        mTitleRight.text = DateFormatter.formatDateOnly(mCalendar.time.time)
        // The forward arrow is enabled only when the last day is earlier than today. If it is
        // yesterday at midnight, it lies in the past and its date string differs from today's, so
        // the arrow is enabled. If it is today at midnight, the strings match and the arrow is
        // disabled. A future day disables it outright.
        mIvRight.isEnabled =
            if (mCalendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                DateFormatter.formatDateChinese(mCalendar.timeInMillis).contentEquals(
                    DateFormatter.formatDateChinese(Calendar.getInstance().timeInMillis)
                ).not()

            } else false
        binding.apply {
            // 添加事件
            radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
                MobclickAgent.onEvent(this@LandChartActivity, "HistoryChangeType")
                // The checked radio button picks the page and stores its index under
                // "history_pos"; any other checked id does nothing.
                if (checkedId == R.id.o1) {
                    landViewpager2.setCurrentItem(0, false)
                    SPUtils.getInstance().put("history_pos", 0)
                } else if (checkedId == R.id.d4) {
                    landViewpager2.setCurrentItem(1, false)
                    SPUtils.getInstance().put("history_pos", 1)
                }
            }
            // Keeps the radio buttons in step with the page, including the setCurrentItem call
            // from the intent below.
            landViewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (position == 0) {
                        radioButton1.isChecked = true
                    } else if (position == 1) {
                        radioButton2.isChecked = true
                    }
                }
            })

            // ViewPager2
            val list = arrayListOf(
                SocLandFragment(),
                VoltageLandFragment()
            )
            landViewpager2.adapter = MyPagerAdapt(this@LandChartActivity, list)
            // Both fragments stay alive, and swiping is turned off, so the page changes only
            // through the radio group or setCurrentItem.
            landViewpager2.offscreenPageLimit = 2
            landViewpager2.isUserInputEnabled = false
            // The intent's "type" extra picks the first page. Only 0 and 1 have matching radio
            // buttons.
            landViewpager2.setCurrentItem(page, false)
        }
        // 添加点击事件
        binding.apply {
            textView1.setOnClickListener(this@LandChartActivity)
            imageView2.setOnClickListener(this@LandChartActivity)
            tvTitleLeft.setOnClickListener(this@LandChartActivity)
            tvTitleRight.setOnClickListener(this@LandChartActivity)
            ivRight.setOnClickListener(this@LandChartActivity)
            imageView1.setOnClickListener(this@LandChartActivity)
            days.setOnClickListener(this@LandChartActivity)
        }
        // 设备已连接且正在读取时，停止读取
        try {
            // Any read in progress on the last used device is stopped when the screen opens. The
            // catch block logs a failure, such as when no device is found, and lets init finish.
            val device = DeviceManager.getInstance().getDevice(AppHelper.getLastMac())
            if (device.isConnected()) {
                if (device.getConnection().isReading()) {
                    device.getConnection().stopReading()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileLogger.logDebug("LandChartActivity getInstance().getDevice(AppHelper.getLastMac()) must not be null")
        }
        // Registered last in init and unregistered in onDestroy, so onMsgEvent only runs while the
        // activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onStart() {
        super.onStart()
        // The chart reloads every time the activity becomes visible, using whatever window the
        // calendars hold.
        loadChartData()
    }

    override fun createViewBinding(): ActivityLandChartBinding {
        return ActivityLandChartBinding.inflate(layoutInflater)
    }

    fun getChartRange(): ChartView.DayRange {
        // Any dayType outside 0 to 2 falls back to DAY_1.
        return when (dayType) {
            1 -> ChartView.DayRange.DAY_3
            2 -> ChartView.DayRange.DAY_5
            0 -> ChartView.DayRange.DAY_1
            else -> ChartView.DayRange.DAY_1
        }
    }

    /**
     * When left is true, the picked date becomes the first day and the last day is pushed value
     * days later. Otherwise the picked date is the last day and the first day is pulled value days
     * earlier. For example, in the 3-day range, picking the 10th on the left yields the 10th to
     * the 12th.
     */
    fun showDayDialog(initDate: Calendar, left: Boolean) {
        val value = when (dayType) {
            1 -> 2
            2 -> 4
            0 -> 0
            else -> 0
        }
        // A new dialog is created on each call, and the field keeps only the newest one for
        // onMapData and onDestroy.
        dayDialog = DayDialog(this)
        dayDialog?.apply {
            show()
            setDate(initDate.timeInMillis, false, false)
            setListener(object : DayDialog.DayDialogListener {
                // Changing months requests marks for the new month's millis, and they return
                // through onMapData.
                override fun onPrevMonth(millis: Long) {
                    presenter.queryDayMarks(AppHelper.getLastMac(), millis)
                }

                override fun onNextMonth(millis: Long) {
                    presenter.queryDayMarks(AppHelper.getLastMac(), millis)
                }

                override fun onDateChanged(millis: Long, escapeDay: Boolean) {
                    // Both calendars are reset to the picked date before one of them is shifted.
                    // initDate is the same object as one of these calendars, so the title built
                    // from it shows the picked date.
                    mLeftCalendar.timeInMillis = millis
                    mCalendar.timeInMillis = millis
                    if (left) {
                        mTitleLeft.text = DateFormatter.formatDateOnly(initDate.time.time)
                        mCalendar.add(Calendar.DATE, value)
                        mTitleRight.text =
                            DateFormatter.formatDateOnly(mCalendar.time.time)
                    } else {
                        mTitleRight.text = DateFormatter.formatDateOnly(initDate.time.time)
                        mLeftCalendar.add(Calendar.DATE, -value)
                        mTitleLeft.text = DateFormatter.formatDateOnly(mLeftCalendar.time.time)
                    }
                    mIvRight.isEnabled =
                        if (mCalendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                            DateFormatter.formatDateChinese(mCalendar.timeInMillis).contentEquals(
                                DateFormatter.formatDateChinese(Calendar.getInstance().timeInMillis)
                            ).not()
                        } else false
                    loadChartData()
                }
            })
            // The first marks request is sent after show(), so the isShowing check in onMapData
            // lets the result through.
            presenter.queryDayMarks(AppHelper.getLastMac(), initDate.timeInMillis)
        }
    }

    private var dayDialog: DayDialog? = null
    override fun onClick(v: View) {
        when (v.id) {
            R.id.S -> finish()
            R.id.U1 -> {
                MobclickAgent.onEvent(this, "HistoryDateLeft")
                // 左边跳转
                mLeftCalendar.add(Calendar.DATE, -1)
                mTitleLeft.text = DateFormatter.formatDateOnly(mLeftCalendar.time.time)
                mCalendar.add(Calendar.DATE, -1)
                mTitleRight.text = DateFormatter.formatDateOnly(mCalendar.time.time)

                mIvRight.isEnabled =
                    if (mCalendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        DateFormatter.formatDateChinese(mCalendar.timeInMillis).contentEquals(
                            DateFormatter.formatDateChinese(
                                Calendar.getInstance().timeInMillis
                            )
                        ).not()
                    } else false
                loadChartData()
            }
            R.id.M3 -> {
                // 左边点击
                showDayDialog(mLeftCalendar, true)
            }
            R.id.N3 -> {
                // 右边点击
                showDayDialog(mCalendar, false)
            }
            R.id.W1 -> {
                // 右边跳转
                mLeftCalendar.add(Calendar.DATE, 1)
                mTitleLeft.text = DateFormatter.formatDateOnly(mLeftCalendar.time.time)
                mCalendar.add(Calendar.DATE, 1)
                mTitleRight.text = DateFormatter.formatDateOnly(mCalendar.time.time)
                mIvRight.isEnabled =
                    if (mCalendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        DateFormatter.formatDateChinese(mCalendar.timeInMillis).contentEquals(
                            DateFormatter.formatDateChinese(
                                Calendar.getInstance().timeInMillis
                            )
                        ).not()
                    } else false
                loadChartData()
            }
            R.id.H1 -> ActivityUtils.startActivity(HistoryDesActivity::class.java)
            // Opens the range chooser anchored under the range label.
            R.id.Z0 -> showDaysPopup()
        }
    }

    /**
     * Read and written from outside; any range change resets it to -1.
     */
    fun getSelectedPosition() = selectedPosition
    /**
     * Start of the chart window in milliseconds, which is midnight of the first day.
     */
    fun getLeftTimeMillis() = mLeftCalendar.timeInMillis

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dayDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onDestroy()
    }

    fun showDaysPopup() {
        val listDayTitle = listOf(*daysArray)
        val mPopupBinding = HistoryPopBinding.inflate(layoutInflater)
        // Get root view, create window with width matching anchor
        val popupView: View = mPopupBinding.root
        // The popup takes the range label's current measured width, so the label must already be
        // laid out when this runs.
        val popupWindow = PopupWindow(popupView, daysTv.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopupBinding.recycler.apply {
            layoutManager = LinearLayoutManager(this@LandChartActivity)
            addItemDecoration(LineItemDecoration(this@LandChartActivity, LinearLayout.VERTICAL, R.drawable.h))
            // Create adapter, initial selection is dayType
            val dayAdapter = DayAdapter(daysArray[dayType], listDayTitle)
            adapter = dayAdapter
            // Set click listener
            dayAdapter.setOnItemClickListener { _, _, i ->
                // If the clicked item is the current selection, just dismiss the window
                if (dayType == i) {
                    popupWindow.dismiss()
                    return@setOnItemClickListener
                }
                // Clicking the current range just closes the popup; only a real change resets the
                // selection and reloads.
                selectedPosition = -1
                // Set new selection index
                dayType = i
                // Modify button text
                daysTv.text = daysArray[dayType]
                // Dismiss window
                popupWindow.dismiss()
                // Set time
                mLeftCalendar.timeInMillis = mCalendar.timeInMillis
                // The last day stays fixed and the first day is moved back. For example, moving
                // from 1 to 5 days with the 12th as the last day makes the window the 8th to the
                // 12th.
                val value = when (i) {
                    1 -> 2
                    2 -> 4
                    0 -> 0
                    else -> 0
                }
                if (i == 1 || i == 2) {
                    llLeft.visibility = View.VISIBLE
                    mLeftCalendar.add(Calendar.DATE, -value)
                } else {
                    llLeft.visibility = View.GONE
                }
                mTitleLeft.text =
                    DateFormatter.formatDateOnly(mLeftCalendar.time.time)
                mTitleRight.text =
                    DateFormatter.formatDateOnly(mCalendar.time.time)
                mIvRight.isEnabled =
                    if (mCalendar.timeInMillis <= Calendar.getInstance().timeInMillis) {
                        DateFormatter.formatDateChinese(mCalendar.timeInMillis).contentEquals(
                            DateFormatter.formatDateChinese(
                                Calendar.getInstance().timeInMillis
                            )
                        ).not()
                    } else false
                loadChartData()
            }
        }
        // Setup popup window
        popupWindow.contentView = mPopupBinding.root
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Allow outside click dismiss
        popupWindow.isOutsideTouchable = true
        // The popup is focusable and touchable outside, so outside touches and back dismiss it.
        // While it is open the activity window is dimmed to 0.9 alpha, and the dismiss listener
        // restores 1.
        popupWindow.isFocusable = true
        // Show popup window

        popupWindow.showAsDropDown(
            daysTv,
            0,
            -ConvertUtils.dp2px(5f),
        )
        // Restore transparency when popup dismisses
        popupWindow.setOnDismissListener { AppHelper.setWindowAlpha(this, 1f) }
        // Set window transparency
        AppHelper.setWindowAlpha(this, 0.9f)
    }

    /**
     * Whatever orientation is requested, this override always passes landscape to the superclass.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun setRequestedOrientation(orientation: Int) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any>) {
        when (msgEvent.type) {
            Events.MSG_BLE_CONNECT_STATUS -> {
                val state = msgEvent.data as Int
                // Any status other than 100 hides the loading indicator; 100 leaves it as it is.
                if (state != 100) {
                    hideLoading()
                }
            }
            Events.MSG_HISTORY_PROGRESS -> {
                // progress
                val progress = msgEvent.data as Int
                // The progress value picks one of three outcomes. A value of 42 shows T0 formatted
                // with 42. A value of 99 shows the i0 message. A value of 100 or more hides the
                // indicator and reloads the chart with the finished history.
                when {
                    progress < 99 -> showLoading(
                        getString(
                            R.string.T0,
                            progress
                        )
                    )
                    progress < 100 -> showLoading(getString(R.string.i0))
                    else -> {
                        hideLoading()
                        loadChartData()
                    }
                }
            }
        }
    }

    private fun loadChartData() {
        // With the 10th and 12th at midnight and dayType 1, the query asks for 3 days, running
        // from 10th 00:00:00 to 12th 23:59:59.000.
        val days = when (dayType) {
            1 -> 3
            2 -> 5
            else -> 1
        }
        // The range ends at 23:59:59 of the right-hand day
        presenter.queryHistory(mLeftCalendar.timeInMillis, 86399000L + mCalendar.timeInMillis, days)
    }

    private fun postChartData(list: List<*>) {
        // The list goes out as EventBus type 26, together with the stored battery type for the
        // last used device.
        EventBus.getDefault().post(
            MsgEvent(
                26,
                list,
                BatteryInfoDao.getBatteryType(AppHelper.getLastMac())
            )
        )
    }
}
