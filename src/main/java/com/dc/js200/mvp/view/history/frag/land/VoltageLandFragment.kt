/*
 * Draws a landscape voltage history chart for LandChartActivity in the same way as the
 * state-of-charge page, but it counts as active when the view pager shows item 1. Placeholder
 * samples are drawn first. After that, each REFRESH_HISTORY_LAND event redraws the chart with its
 * list and the battery type it carries. The y scale comes from AppHelper.getVoltageSteps, fed with
 * the largest real voltage, and the number of steps it returns picks the chart's data type.
 */
package com.dc.js200.mvp.view.history.frag.land

import app.helper.AppHelper
import android.graphics.Color
import com.dc.js200.databinding.FragmentVoltageLandBinding
import com.dc.js200.mvp.base.BaseFragment
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.mvp.view.history.activity.LandChartActivity
import com.dc.js200.util.chart.ChartView
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoltageLandFragment : BaseFragment<FragmentVoltageLandBinding>() {
    lateinit var chart: ChartView

    private fun updateChart(list: List<HistoryBean>, batteryType: Int) {
        val day = (activity as LandChartActivity).getChartRange()

        when (day) {
            ChartView.DayRange.DAY_1 -> {
                chart.setXLabelStep(30)
            }

            ChartView.DayRange.DAY_3, ChartView.DayRange.DAY_5 -> {
                chart.setXLabelStep(720)
            }

            else -> {}
        }
        val xLabel = LongArray(list.size)
        val data = Array(list.size) { "" }
        // max starts at 15, so the scale is never built from a smaller value: readings 12.5 and
        // 13.8 keep it at 15, while 14 and 16.2 raise it to 16.2.
        var max = 15f
        for (i in list.indices) {
            val vol = list[i].vol()
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so
            // 12.5 becomes "12.50".
            data[i] = String.format(Locale.ENGLISH, "%.2f", vol)
            xLabel[i] = list[i].time()
            // 1001 marks an empty sample and is left out of the maximum
            if (vol != 1001f && max < vol) {
                max = vol
            }
        }
        // The steps depend on both the peak voltage and the battery type, so a new event with a
        // different type can change the scale even when the data does not change.
        val yLabel = AppHelper.getVoltageSteps(max, VoltageType.parse(batteryType))

        chart.setxLabel(xLabel)
        chart.setyLabel(yLabel)
        chart.setData(data)
        chart.setHourLabelStep(1)
        chart.setDay(day)
        // Five y labels select the VOLTAGE drawing type, and any other count falls back to SOC.
        chart.type = if (yLabel.size == 5) ChartView.DataType.VOLTAGE else ChartView.DataType.SOC
        chart.dataColor = Color.parseColor("#FFD200")
        chart.shaders = intArrayOf(Color.parseColor("#66FFD200"), Color.parseColor("#11FFD200"))
        chart.setShowGridLines(false)

        chart.unit = "V"
        chart.showClickPop = true
        chart.popValueUnit = "V"
        chart.setClickPosition {
            (activity as LandChartActivity).setSelectedPosition(it)
        }

        chart.select(
            (activity as LandChartActivity).getSelectedPosition(),
            (activity as LandChartActivity).contentBinding.landViewpager2.currentItem == 1
        )

        chart.refresh()
    }

    override fun createViewBinding(): FragmentVoltageLandBinding {
        return FragmentVoltageLandBinding.inflate(layoutInflater)
    }

    override fun onViewReady() {
        chart = contentBinding.chartView
        val leftTimeMillis = (activity as LandChartActivity).getLeftTimeMillis()
        val historyBeans = ArrayList<HistoryBean>()
        // All 721 placeholders carry 1001, which is kept out of the maximum, so the first draw
        // uses max 15.
        for (i in 0..720) {
            historyBeans.add(HistoryBean(leftTimeMillis, 1001f, 1001))
        }
        // Battery type 1 is used until an event supplies the real one.
        updateChart(historyBeans, 1)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        chart.selectPoint(
            (activity as LandChartActivity).getSelectedPosition(),
            (activity as LandChartActivity).contentBinding.landViewpager2.currentItem == 1,
            true
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msg: MsgEvent<Any>) {
        if (msg.type == Events.REFRESH_HISTORY_LAND) {
            // msg.data is cast to a list of HistoryBean, so this event type must carry that list.
            updateChart(msg.data as List<HistoryBean>, msg.batteryType)
        }
    }
}
