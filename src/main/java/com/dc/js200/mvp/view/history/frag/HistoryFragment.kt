/*
 * Shows one battery's history for a single selected day: two chart pages (SOC and voltage) fed
 * through EventBus, plus a paged list of crank records underneath. A MsgEvent of type LAST_MAC or
 * LAST_MAC_EDIT sets the battery through bindBatteryInfo, which calls loadHistory. loadHistory
 * starts a crank-list refresh and asks the presenter for that day's chart data, and the presenter
 * answers through the IHistoryView callbacks. The shared state is batteryInfo, the calendar day,
 * showLatest and isRefreshMode, and showCrankList reads isRefreshMode to choose between replacing
 * and appending rows. EventBus registration happens in initView and is undone in onDestroyView.
 */
package com.dc.js200.mvp.view.history.frag

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ble.DeviceManager
import app.helper.AppHelper
import app.helper.DateFormatter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.EmptyDataBinding
import com.dc.js200.databinding.FragmentHistoryBinding
import com.dc.js200.databinding.MainPopupItemBinding
import com.dc.js200.mvp.base.MvpFragment
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.battery.frag.BatteryFragment
import com.dc.js200.mvp.view.device.activity.AddNoActivity
import com.dc.js200.mvp.view.history.activity.CrankActivity
import com.dc.js200.mvp.view.history.activity.LandChartActivity
import com.dc.js200.mvp.view.history.presenter.HistoryPresenter
import com.dc.js200.mvp.view.main.adapt.MyPagerAdapt
import com.dc.js200.util.dialog.DayDialog
import com.dc.js200.util.recycler.DeviceItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import contract.IHistoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view and as the click and refresh/load-more listener, so presenter
 * results and user input meet here.
 */
class HistoryFragment : MvpFragment<HistoryPresenter, FragmentHistoryBinding>(), IHistoryView, View.OnClickListener,
    OnRefreshLoadMoreListener {
    private lateinit var crankRecyclerView: RecyclerView
    /**
     * Null until a LAST_MAC or LAST_MAC_EDIT event brings a battery, and every load method does
     * nothing while it is null.
     */
    private var batteryInfo: BatteryInfo? = null
    private lateinit var leftCalView: TextView
    private lateinit var rightCalView: TextView
    private lateinit var calView: TextView
    private lateinit var calendar: Calendar
    private var dayDialog: DayDialog? = null
    /**
     * True means the crank list is not limited to one day: a refresh asks for 0 to now and
     * load-more has no lower date bound. Selecting a device sets it to true, while the arrows set
     * it to false and the date dialog sets it to the value it reports.
     */
    private var showLatest = true
    /**
     * Set by onRefresh (true) and onLoadMore (false) before the presenter call, so that
     * showCrankList knows whether to replace or append.
     */
    private var isRefreshMode = true
    private lateinit var crankAdapter: MyAdapt
    override fun createViewBinding(): FragmentHistoryBinding {
        return FragmentHistoryBinding.inflate(layoutInflater)
    }

    /**
     * Wires every listener and restores the saved tab, and it must finish before any event arrives
     * because EventBus registration is its last step.
     */
    override fun initView() {
        contentBinding.emptyView.emptyImage.setImageResource(if (AppHelper.isEnglishLocale()) R.mipmap.q0 else R.mipmap.r0)
        contentBinding.crankFresh.setOnRefreshLoadMoreListener(this)
        contentBinding.headerLayout.setOnClickListener {
            presenter.loadInfoList()
        }
        contentBinding.emptyView.addButton.setOnClickListener {
            ActivityUtils.startActivity(AddNoActivity::class.java)
        }
        leftCalView = contentBinding.leftCal
        calView = contentBinding.cal
        rightCalView = contentBinding.rightCal
        // Cut to midnight so the day range (calendar to calendar + 86399000 ms, which is 23:59:59)
        // covers exactly one local day.
        calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        calView.text = DateFormatter.formatDateOnly(calendar.time.time)

        //当前为当天，右箭头不可用
        rightCalView.isEnabled = false

        val pager = contentBinding.historyViewpager2
        // A limit of 2 keeps both pages alive, and user swiping is off, so only the tab group
        // switches pages.
        pager.offscreenPageLimit = 2
        pager.isUserInputEnabled = false
        val pagerAdapt = MyPagerAdapt(
            childFragmentManager, lifecycle, listOf(
                SocHistoryFragment(),
                VolHistoryFragment()
            )
        )
        pager.adapter = pagerAdapt
        // Keeps the tab buttons in sync when the page changes from code, for example when the
        // saved position is restored just below.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> contentBinding.firstTabButton.isChecked = true
                    1 -> contentBinding.secondTabButton.isChecked = true
                }
            }

        })
        //恢复上次选择的
        pager.setCurrentItem(SPUtils.getInstance().getInt("history_pos", 1), false)

        contentBinding.leftCal.setOnClickListener(this)
        contentBinding.cal.setOnClickListener(this)
        contentBinding.rightCal.setOnClickListener(this)
        contentBinding.contentLayout.setOnClickListener(this)

        contentBinding.filterGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.l3) {
                contentBinding.historyViewpager2.setCurrentItem(0, false)
                SPUtils.getInstance().put("history_pos", 0)
            } else if (checkedId == R.id.Z3) {
                contentBinding.historyViewpager2.setCurrentItem(1, false)
                SPUtils.getInstance().put("history_pos", 1)
            }
        }
        crankRecyclerView = contentBinding.crankRv
        crankRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // A 10 dp gap on the left, right and bottom of each crank card, and none on top.
        val middle = SizeUtils.dp2px(10f)
        crankRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = middle
                outRect.right = middle
                outRect.bottom = middle
            }
        })
        crankAdapter = MyAdapt(null)
        crankRecyclerView.adapter = crankAdapter
        // Of the child views MyAdapt registers, only w3 is acted on here, and it opens the crank
        // detail for that row.
        crankAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.w3) {
                val intent = Intent(mContext, CrankActivity::class.java)
                // The bean is passed as a Serializable extra.
                intent.putExtra("crank", crankAdapter.data[position])
                ActivityUtils.startActivity(intent)
            }
        }

        //registe event bus
        EventBus.getDefault().register(this)
    }

    /**
     * Renders each CrankBean as three span-styled values, with a large number followed by a
     * smaller unit, and its time.
     */
    class MyAdapt(data: MutableList<CrankBean>?) :
        BaseQuickAdapter<CrankBean, BaseViewHolder>(R.layout.x, data) {
        init {
            addChildClickViewIds(R.id.w3, R.id.Q, R.id.O)
        }

        override fun convert(helper: BaseViewHolder, item: CrankBean) {
            val currentView = helper.getView<TextView>(R.id.P)
            val ratioView = helper.getView<TextView>(R.id.N)
            val voltageView = helper.getView<TextView>(R.id.m3)
            SpanUtils.with(currentView)
                .append(item.cur().toString()).setFontSize(27, true)
                .append("A").setFontSize(22, true)
                .create()

            SpanUtils.with(ratioView)
                .append(item.ratio().toString()).setFontSize(27, true)
                .append("%").setFontSize(22, true)
                .create()
            // Locale.ENGLISH keeps a dot as the decimal mark whatever the device language; a vol()
            // of 12.3456 shows as "12.35" followed by "v".
            SpanUtils.with(voltageView)
                .append(String.format(Locale.ENGLISH, "%.2f", item.vol())).setFontSize(27, true)
                .append("v").setFontSize(22, true)
                .create()
            val date = DateFormatter.formatDateTimeSeconds(item.time())
            helper.setText(R.id.w3, date)
        }

    }

    /**
     * Null clears the header and empties both the chart and the list; otherwise it fills the
     * header and reloads the selected day.
     */
    private fun bindBatteryInfo(info: BatteryInfo?) {
        batteryInfo = info
        if (info == null) {
            contentBinding.startTimeText.text = getString(R.string.o1)
            contentBinding.endTimeText.text = getString(R.string.o1)
            contentBinding.iconView.isSelected = false
            postHistoryToChart(emptyList())
            // The empty list replaces the rows, even after a load-more.
            isRefreshMode = true
            showCrankList(emptyList())
        } else {
            contentBinding.startTimeText.text = info.nickName()
            val mac = info.mac()
            // Colons are stripped before formatting, so "AA:BB:CC" is shown as "AABBCC" inside the
            // P1 string.
            contentBinding.endTimeText.text = getString(R.string.P1, mac.replace(":", ""))
            //查询下曲柄绑定状态
            val isBound = DeviceManager.getInstance().isBound(info.mac())
            contentBinding.iconView.isSelected = isBound

            loadHistory()
        }
    }

    /**
     * Opens a drop-down of the batteries below the header, with the list height capped at 300 dp
     * once there are more than 5 entries.
     */
    private fun showBatteryPopup(list: List<BatteryInfo>) {
        val binding = MainPopupItemBinding.inflate(layoutInflater)
        val pop = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recycle = binding.recycle
        if (list.size > 5) {
            recycle.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(300F)
            )
        }
        recycle.layoutManager = LinearLayoutManager(mContext)
        recycle.addItemDecoration(DeviceItemDecoration(mContext, LinearLayout.VERTICAL))
        val adapt = BatteryFragment.BatterySelectAdapt(list, batteryInfo)
        recycle.adapter = adapt
        //找到那个
        for (i in list.indices) {
            if (list[i] == batteryInfo) {
                recycle.scrollToPosition(i)
                break
            }
        }
        adapt.setOnItemClickListener { _, _, position ->
            pop.dismiss()
            val info = adapt.data[position]
            // Picking the battery already shown only closes the popup.
            if (info == batteryInfo) {
                return@setOnItemClickListener
            }
            showLoading()
            // Shows loading for 1.5 s, then saves the MAC and posts LAST_MAC, which reaches
            // onMsgEvent and rebinds the fragment. The timer is added to the presenter's
            // disposables.
            presenter.disposables.add(
                Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        dismissLoading()
                        //先保存
                        AppHelper.saveLastMac(info.mac())
                        EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, info))
                    })
        }
        pop.contentView = binding.root
        pop.setBackgroundDrawable(ColorDrawable(0))
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(contentBinding.headerLayout)
        // Undoes the dimming and the header's selected state that are set when the popup opens.
        pop.setOnDismissListener {
            activity?.let {
                if (!it.isFinishing) {
                }
            }
            contentBinding.startTimeText.isSelected = false
            AppHelper.setWindowAlpha(activity, 1.0f)
        }
        AppHelper.setWindowAlpha(activity, 0.9f)
        contentBinding.startTimeText.isSelected = true
    }

    override fun showBatteryList(infoList: List<BatteryInfo>) {
        showBatteryPopup(infoList)
    }

    override fun postHistoryToChart(historyList: List<HistoryBean>) {
        // The chart pages receive the list with the battery type, which falls back to 1 when no
        // battery is bound.
        EventBus.getDefault().post(MsgEvent(Events.REFRESH_HISTORY, historyList, batteryInfo?.battType() ?: 1))
    }

    /**
     * Opens the day picker at the selected day, and each month change asks the presenter for that
     * month's data map. The presenter answers through updateDatePicker.
     */
    private fun showDatePicker() {
        dayDialog = DayDialog(mContext).apply {
            show()
            setDate(calendar.time.time, showLatest, true)
            setListener(object : DayDialog.DayDialogListener {
                override fun onPrevMonth(time: Long) {
                    batteryInfo?.let {
                        val mac = it.mac()
                        presenter.loadHistoryMap(mac, time)
                    }
                }

                override fun onNextMonth(time: Long) {
                    batteryInfo?.let {
                        val mac = it.mac()
                        presenter.loadHistoryMap(mac, time)
                    }
                }

                // A picked day becomes the selected day and reloads. The right arrow is enabled
                // only for a day that is not after now and does not format as today, so yesterday
                // enables it while today or a future day disables it.
                override fun onDateChanged(time: Long, showLatest: Boolean) {
                    this@HistoryFragment.showLatest = showLatest
                    calendar.timeInMillis = time
                    rightCalView.isEnabled =
                        calendar.timeInMillis <= Calendar.getInstance().timeInMillis && DateFormatter.formatDateChinese(
                            calendar.timeInMillis
                        ) != DateFormatter.formatDateChinese(
                            Calendar.getInstance().timeInMillis
                        )
                    calView.text = DateFormatter.formatDateOnly(calendar.time.time)
                    loadHistory()
                }

            })
        }
        //调用方法加载图标数据
        batteryInfo?.let {
            val mac = it.mac()
            presenter.loadHistoryMap(mac, calendar.timeInMillis)
        }
    }


    /**
     * Results that arrive after the dialog has closed are dropped.
     */
    override fun updateDatePicker(listHashMap: HashMap<*, *>) {
        dayDialog?.let {
            if (it.isShowing) {
                it.setDataMap(listHashMap)
            }
        }
    }

    /**
     * Each branch that changes the day turns off showLatest, moves the calendar by one day,
     * refreshes the label and the right arrow's state, and reloads.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.v0 -> {
                showDatePicker()
            }
            R.id.I1 -> {
                // Passes the selected day and which tab is checked (0 for the first, 1 otherwise)
                // to the landscape chart.
                ActivityUtils.startActivity(Intent(mContext, LandChartActivity::class.java).apply {
                    putExtra("time", calendar.timeInMillis)
                    putExtra("type", if (contentBinding.firstTabButton.isChecked) 0 else 1)
                })
            }
            R.id.i2 -> {//左箭头
                showLatest = false
                calendar.add(Calendar.DATE, -1)
                calView.text = DateFormatter.formatDateOnly(calendar.time.time)
                rightCalView.isEnabled =
                    calendar.timeInMillis <= Calendar.getInstance().timeInMillis && DateFormatter.formatDateChinese(
                        calendar.timeInMillis
                    ) != DateFormatter.formatDateChinese(
                        Calendar.getInstance().timeInMillis
                    )
                loadHistory()
            }
            R.id.T2 -> {//右箭头
                showLatest = false
                calendar.add(Calendar.DATE, 1)
                calView.text = DateFormatter.formatDateOnly(calendar.time.time)

                rightCalView.isEnabled =
                    calendar.timeInMillis <= Calendar.getInstance().timeInMillis && DateFormatter.formatDateChinese(
                        calendar.timeInMillis
                    ) != DateFormatter.formatDateChinese(
                        Calendar.getInstance().timeInMillis
                    )
                loadHistory()
            }
        }
    }

    /**
     * Matches the register call in initView, so events stop once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this)
    }

    /**
     * isRefreshMode is set to false first so that the page is appended. Example: if the last row's
     * time is 1000, the next request ends at 999, so that row is not fetched again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isRefreshMode = false
        batteryInfo?.let {
            // In latest mode there is no lower date bound. The next page runs from 0 up to just
            // before the last loaded item's time (the query's bounds are inclusive).
            if (showLatest) {
                presenter.loadCrankList(
                    it.mac()!!,
                    0,
                    crankAdapter.data[crankAdapter.data.size - 1].time() - 1
                )
            } else {
                presenter.loadCrankList(
                    it.mac()!!,
                    calendar.timeInMillis,
                    if (crankAdapter.data.size == 0) (calendar.timeInMillis + 86399000L) else crankAdapter.data[crankAdapter.data.size - 1].time() - 1
                )
            }
        }
    }

    /**
     * Runs on the main thread because every branch touches views or the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any>) {
        // Device events (they carry a mac) concern the shown battery only.
        if (msgEvent.mac != null && msgEvent.mac != batteryInfo?.mac()) return
        when (msgEvent.type) {
            Events.LAST_MAC, Events.LAST_MAC_EDIT -> {//顶部bar选中
                // Only LAST_MAC returns to today and to latest mode, while LAST_MAC_EDIT keeps the
                // day already selected.
                if (msgEvent.type == Events.LAST_MAC) {
                    showLatest = true
                    calendar.timeInMillis = startOfToday()
                    rightCalView.isEnabled =
                        calendar.timeInMillis <= Calendar.getInstance().timeInMillis && DateFormatter.formatDateChinese(
                            calendar.timeInMillis
                        ) != DateFormatter.formatDateChinese(
                            Calendar.getInstance().timeInMillis
                        )
                    calView.text = DateFormatter.formatDateOnly(calendar.time.time)
                }
                // Filter and date bars take turns: with no battery the date bar is shown and the
                // filter bar hidden, and with a battery the reverse.
                val info = msgEvent.data as BatteryInfo?
                //重置显示值
                if (info == null) {
                    contentBinding.filterLayout.visibility = View.GONE
                    contentBinding.dateLayout.visibility = View.VISIBLE
                } else {
                    contentBinding.filterLayout.visibility = View.VISIBLE
                    contentBinding.dateLayout.visibility = View.GONE
                }
                bindBatteryInfo(info)
            }
            Events.MSG_BLE_CONNECT_STATUS -> {
                val success = msgEvent.data as Int
                // The icon is selected only for a status of 100, and any other value clears it.
                contentBinding.iconView.isSelected = success == 100
            }
            Events.MSG_HISTORY_PROGRESS -> {
                val success = msgEvent.data as Int
                if (success == 100) {
                    batteryInfo?.let {
                        val mac = it.mac()
                        // Once the history progress reaches 100, only the chart data for the
                        // selected day is loaded again, not the crank list.
                        presenter.loadBatteryInfos(mac, calendar.timeInMillis, calendar.timeInMillis + 86400000 - 1000L)
                    }
                }
            }
            Events.BATT_TYPE -> {
                val battType: Int = msgEvent.data as Int
                // Updated in place so that the next postHistoryToChart carries the new type, then
                // the day is reloaded.
                batteryInfo?.setBattType(battType)
                loadHistory()
            }
            Events.MSG_CRANK_PROGRESS -> {
                val success = msgEvent.data as Int
                if (success == 100) {
                    onRefresh(contentBinding.crankFresh)
                }
            }
            Events.MSG_CRANK_ONE -> {
                onRefresh(contentBinding.crankFresh)
            }
        }
    }

    /**
     * Also called directly by loadHistory and by crank events, not only by the pull gesture, and
     * it must set isRefreshMode before the presenter replies.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshMode = true
        batteryInfo?.let {
            if (showLatest) {
                presenter.loadCrankList(it.mac()!!, 0, System.currentTimeMillis())
            } else {
                // Day mode asks for midnight through 23:59:59 of the selected day.
                presenter.loadCrankList(
                    it.mac()!!,
                    calendar.timeInMillis,
                    86399000L + calendar.timeInMillis
                )
            }
        }
    }


    /**
     * Both finish calls run on every result, so the header and footer stop spinning whichever one
     * started the load.
     */
    override fun showCrankList(crankList: List<CrankBean>) {
        contentBinding.crankFresh.finishRefresh()
        contentBinding.crankFresh.finishLoadMore()
        //a full page of 20 enables load more, otherwise disable load more
        contentBinding.crankFresh.setEnableLoadMore(crankList.size >= 20)
        if (isRefreshMode) {
            if (!crankList.isEmpty()) {
                // A non-empty refresh replaces the rows; an empty one clears them and installs the
                // empty view, while appended pages never touch the empty view.
                crankAdapter.setList(crankList)
            } else {
                crankAdapter.setNewData(null)
                crankAdapter.setEmptyView(EmptyDataBinding.inflate(layoutInflater).root)
            }
        } else {
            crankAdapter.addData(crankList)
        }
    }

    /**
     * Builds a new Calendar and leaves the selected-day field alone.
     */
    fun startOfToday(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis // 返回当天的零点时间
    }

    /**
     * Reloads the crank list and the chart data for the selected day, and does nothing while no
     * battery is bound.
     */
    fun loadHistory() {
        batteryInfo?.let {
            onRefresh(contentBinding.crankFresh)
            val mac = it.mac()
            presenter.loadBatteryInfos(mac, calendar.timeInMillis, calendar.timeInMillis + 86400000 - 1000L)
        }
    }

    /**
     * The selected day in epoch milliseconds, at midnight unless a dialog pick set another time of
     * day.
     */
    fun getCalendarTime(): Long {
        return calendar.timeInMillis
    }

}
