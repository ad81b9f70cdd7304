/*
 * Shows the twelve months of one year, plus an optional 'all' cell, in a three-column grid, and
 * reports taps and year changes to an OnMonthSelectListener. One shared Calendar holds the shown
 * year: setData seeds it, the year buttons step it and updateMonths rebuilds the list from it.
 * MonthAdapter reads selectedTime, yearMode and statusList at bind time to choose the highlighted
 * cell and the data mark.
 */
package com.dc.js200.util.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helper.DateFormatter
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.DialogMonthBinding
import com.dc.js200.mvp.model.MonthItem
import com.dc.js200.mvp.model.MonthItemStatus
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import java.util.Calendar

class MonthDialog : Dialog, View.OnClickListener {

    private lateinit var yearView: TextView

    private lateinit var recyclerView: RecyclerView

    private lateinit var rightArrow: ImageView

    private lateinit var adapter: MonthAdapter

    /**
     * Holds the shown year; after each updateMonths it sits on day 1 of December of that year,
     * keeping the time of day passed to setData.
     */
    private val calendar = Calendar.getInstance()

    private var selectedTime = 0L

    private var yearMode = false

    private var showAll = false

    private var listener: OnMonthSelectListener? = null

    /**
     * Holds the months that have data; while it is null, no cell shows the mark.
     */
    private var statusList: List<MonthItemStatus>? = null

    constructor(context: Context) : this(context, R.style.a)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    fun initRv() {
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, ConvertUtils.dp2px(1f), false))
        adapter = MonthAdapter(null)
        recyclerView.adapter = adapter
        adapter.addChildClickViewIds(R.id.p2)
        // The dialog is dismissed before the listener runs; for the 'all' cell, the time passed on
        // is January's entry of the shown year.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            dismiss()
            //选择的月份 是否是全部
            listener?.onMonthPicked(item.time, item.isAll)
        }

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 12 is the 'all' cell when present; it takes all three spans, so it
                // fills its own row under the four month rows.
                return if (position == 12) 3 else 1
            }
        }
    }

    fun updateMonths(isAll: Boolean) {
        yearView.text = DateFormatter.formatYearChinese(calendar.timeInMillis)
        val list = ArrayList<MonthItem>()
        // This moves the shared calendar's month, from day 1 so that no month overflows into the
        // next. Afterwards it sits in December of the shown year, and the year buttons step from
        // there.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        for (i in 0..11) {
            calendar.set(Calendar.MONTH, i)
            list.add(MonthItem(calendar.time.time, false))
        }
        // The 'all' cell reuses January's timestamp, so its year matches the shown year in the
        // year checks in convert.
        if (isAll) {
            list.add(MonthItem(list[0].time, true))
        }
        adapter.setNewData(list)

        // Compares years only: the right arrow is dimmed while the shown year is the current one,
        // matching the guard in onClick.
        if (DateFormatter.formatYearChinese(calendar.timeInMillis).equals(DateFormatter.formatYearChinese(Calendar.getInstance().timeInMillis), ignoreCase = true)) {
            rightArrow.alpha = .6f
        } else {
            rightArrow.alpha = 1f
        }
    }

    fun setListener(listener: OnMonthSelectListener?) {
        this.listener = listener
    }

    /**
     * Calls updateMonths at once, so it needs yearView, rightArrow and adapter from onCreate; call
     * it after show() or create(), or the lateinit access throws.
     */
    fun setData(selectedDate: Long, yearMode: Boolean, showAll: Boolean) {
        calendar.timeInMillis = selectedDate
        this.selectedTime = selectedDate
        this.yearMode = yearMode
        this.showAll = showAll
        updateMonths(showAll)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.h2 -> {
                // Since updateMonths leaves the calendar in December, the callback gets December 1
                // of the previous year, not the month first selected.
                calendar.add(Calendar.YEAR, -1)
                updateMonths(showAll)
                listener?.onPrevYear(calendar.timeInMillis)
            }
            R.id.S2 -> {
                if (DateFormatter.formatYearChinese(calendar.timeInMillis).equals(DateFormatter.formatYearChinese(Calendar.getInstance().timeInMillis))) {
                    return
                }
                calendar.add(Calendar.YEAR, 1)
                updateMonths(showAll)
                listener?.onNextYear(calendar.timeInMillis)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogMonthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        yearView = binding.year
        recyclerView = binding.rv
        rightArrow = binding.right

        binding.leftIcon.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        initRv()
    }

    inner class MonthAdapter(list: MutableList<MonthItem>?) : BaseQuickAdapter<MonthItem, BaseViewHolder>(R.layout.d0, list) {
        public override fun convert(helper: BaseViewHolder, item: MonthItem) {
            val timeText = helper.getView<TextView>(R.id.p2)
            val ivMark = helper.getView<ImageView>(R.id.s0)
            timeText.text = if (item.isAll) context.getString(R.string.l) else DateFormatter.formatMonth(item.time)

            // In year mode, only the 'all' cell can be highlighted, and only when its year equals
            // the year of selectedTime; otherwise the month cell for selectedTime's month is
            // highlighted.
            if (yearMode) {
                timeText.isSelected = item.isAll && DateFormatter.formatYear(selectedTime).equals(DateFormatter.formatYear(item.time), ignoreCase = true)
            } else {
                //selectedTime是否是同一个月
                timeText.isSelected = item.isSelect(selectedTime) && !item.isAll
            }
            timeText.paint.isFakeBoldText = timeText.isSelected
            timeText.isEnabled = item.isAll || item.isEnable

            //当前月是否有数据
            val isEnable = statusList?.run {
                // The 'all' cell is marked when the list's first entry has the shown year; a month
                // cell is marked when the list holds a status equal to one built from that month's
                // year-month text.
                if(item.isAll) isNotEmpty() && get(0).year.equals(DateFormatter.formatYear(item.time), true)
                else contains(MonthItemStatus(DateFormatter.formatYearMonthFixed(item.time)))
            } ?: false
            //有数据时显示标记
            helper.setGone(R.id.s0, !isEnable)
            // The mark takes the selected look only when it is visible and its cell is
            // highlighted.
            ivMark.isSelected = timeText.isSelected && ivMark.visibility == View.VISIBLE
        }

    }

    interface OnMonthSelectListener {
        fun onPrevYear(timeMills: Long)

        fun onNextYear(timeMills: Long)

        fun onMonthPicked(timeMills: Long, isAll: Boolean)
    }
}
