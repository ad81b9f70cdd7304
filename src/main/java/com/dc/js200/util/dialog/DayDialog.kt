package com.dc.js200.util.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.helper.DateFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.DialogDayBinding
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Day picker: one month as a 7-column grid (days after today disabled), month arrows, days that
 * hold data marked (setDataMap, keys "yyyy-MM-dd"), and an optional "latest" choice. Built like
 * MonthDialog, whose month item layout (d0) it reuses for the day cells.
 */
class DayDialog : Dialog, View.OnClickListener {

    private lateinit var binding: DialogDayBinding

    private lateinit var adapter: DayAdapter

    private val calendar = Calendar.getInstance()

    private var selectedTime = 0L

    private var showLatest = false

    private var listener: DayDialogListener? = null

    private var dataMap: HashMap<*, *>? = null

    constructor(context: Context) : this(context, R.style.a)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogDayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Week day names from Sunday, the first column of the grid.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        for (day in Calendar.SUNDAY..Calendar.SATURDAY) {
            binding.week.addView(TextView(context).apply {
                text = names[day]
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#99FFFFFF"))
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        binding.rv.layoutManager = GridLayoutManager(context, 7)
        adapter = DayAdapter()
        binding.rv.adapter = adapter
        adapter.addChildClickViewIds(R.id.p2)
        adapter.setOnItemChildClickListener { _, _, position ->
            val time = adapter.data[position]
            if (time == 0L || time > System.currentTimeMillis()) return@setOnItemChildClickListener
            dismiss()
            listener?.onDateChanged(time, false)
        }
        binding.leftIcon.setOnClickListener(this)
        binding.right.setOnClickListener(this)
        binding.latest.setOnClickListener(this)
    }

    /**
     * selectedDate is the day shown as chosen; latest marks the "latest" choice instead, and
     * showLatestItem shows that choice at all. Call after show().
     */
    fun setDate(selectedDate: Long, latest: Boolean, showLatestItem: Boolean) {
        calendar.timeInMillis = selectedDate
        selectedTime = selectedDate
        showLatest = latest
        binding.latest.visibility = if (showLatestItem) View.VISIBLE else View.GONE
        binding.latest.isSelected = latest
        updateDays()
    }

    fun setListener(listener: DayDialogListener?) {
        this.listener = listener
    }

    fun setDataMap(map: HashMap<*, *>) {
        dataMap = map
        adapter.notifyDataSetChanged()
    }

    private fun updateDays() {
        binding.title.text = DateFormatter.formatYearMonth(calendar.timeInMillis)
        val day = Calendar.getInstance()
        day.timeInMillis = calendar.timeInMillis
        day.set(Calendar.DAY_OF_MONTH, 1)
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val list = ArrayList<Long>()
        // 0 fills the cells before the 1st.
        for (i in Calendar.SUNDAY until day.get(Calendar.DAY_OF_WEEK)) {
            list.add(0L)
        }
        val lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (i in 1..lastDay) {
            day.set(Calendar.DAY_OF_MONTH, i)
            list.add(day.timeInMillis)
        }
        adapter.setNewInstance(list)
        // No paging past the current month.
        binding.right.alpha = if (isCurrentMonth()) .6f else 1f
    }

    private fun isCurrentMonth(): Boolean =
        DateFormatter.formatYearMonthFixed(calendar.timeInMillis) ==
                DateFormatter.formatYearMonthFixed(System.currentTimeMillis())

    override fun onClick(v: View) {
        when (v.id) {
            R.id.h2 -> {
                calendar.add(Calendar.MONTH, -1)
                updateDays()
                listener?.onPrevMonth(calendar.timeInMillis)
            }
            R.id.S2 -> {
                if (isCurrentMonth()) return
                calendar.add(Calendar.MONTH, 1)
                updateDays()
                listener?.onNextMonth(calendar.timeInMillis)
            }
            R.id.latest -> {
                dismiss()
                val today = Calendar.getInstance()
                today.set(Calendar.HOUR_OF_DAY, 0)
                today.set(Calendar.MINUTE, 0)
                today.set(Calendar.SECOND, 0)
                today.set(Calendar.MILLISECOND, 0)
                listener?.onDateChanged(today.timeInMillis, true)
            }
        }
    }

    inner class DayAdapter : BaseQuickAdapter<Long, BaseViewHolder>(R.layout.d0) {
        override fun convert(holder: BaseViewHolder, item: Long) {
            val timeText = holder.getView<TextView>(R.id.p2)
            val ivMark = holder.getView<ImageView>(R.id.s0)
            timeText.text = if (item == 0L) "" else DateFormatter.formatDayOfMonth(item)
            timeText.isEnabled = item != 0L && item <= System.currentTimeMillis()
            timeText.isSelected = !showLatest && item != 0L &&
                    DateFormatter.formatDateChinese(item) == DateFormatter.formatDateChinese(selectedTime)
            timeText.paint.isFakeBoldText = timeText.isSelected
            // Days that hold data carry the mark.
            val hasData = item != 0L && dataMap?.containsKey(DateFormatter.formatDateChinese(item)) == true
            holder.setGone(R.id.s0, !hasData)
            ivMark.isSelected = timeText.isSelected && hasData
        }
    }

    interface DayDialogListener {
        /** The previous month is shown; time lies in it. */
        fun onPrevMonth(time: Long)

        /** The next month is shown; time lies in it. */
        fun onNextMonth(time: Long)

        /** A day (its midnight) was picked, or "latest" (today, showLatest true). */
        fun onDateChanged(time: Long, showLatest: Boolean)
    }
}
