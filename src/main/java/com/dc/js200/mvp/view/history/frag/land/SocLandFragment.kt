/*
 * Draws a landscape state-of-charge history chart inside LandChartActivity. onViewReady first
 * draws placeholder samples, then subscribes to EventBus, and each REFRESH_HISTORY_LAND message
 * redraws the chart with its data through updateChart. The selected point is shared with the host
 * activity: a tap writes it back there, and each redraw or resume reads it again. This page counts
 * as active when the activity's view pager shows item 0.
 */
package com.dc.js200.mvp.view.history.frag.land

import android.graphics.Color
import com.dc.js200.databinding.FragmentSocLandBinding
import com.dc.js200.mvp.base.BaseFragment
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.history.activity.LandChartActivity
import com.dc.js200.util.chart.ChartView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SocLandFragment : BaseFragment<FragmentSocLandBinding>() {
    /**
     * Assigned in onViewReady, so updateChart and onResume must not run before it or the lateinit
     * access throws.
     */
    lateinit var chart: ChartView
    private fun updateChart(list: List<HistoryBean>) {
        // The x label step follows the range chosen in the activity: 30 for one day, 720 for three
        // or five days, and any other range keeps the chart's current step.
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
        // xLabel and data are filled in parallel, so index i in both refers to the same sample,
        // and an empty list leaves both empty.
        val xLabel = LongArray(list.size)
        val data = Array(list.size) { "" }
        for (i in list.indices) {
            data[i] = list[i].soc().toString()
            xLabel[i] = list[i].time()
        }
        // Eleven fixed labels from 0 to 100 in steps of 10, whatever the data holds.
        val yLabel = intArrayOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)

        chart.setxLabel(xLabel)
        chart.setyLabel(yLabel)
        chart.setData(data)
        chart.setHourLabelStep(1)
        chart.setDay(day)
        chart.type = ChartView.DataType.SOC
        chart.dataColor = Color.parseColor("#51ED3C")
        chart.shaders = intArrayOf(Color.parseColor("#6651ED3C"), Color.parseColor("#1151ED3C"))
        chart.setShowGridLines(false)

        chart.unit = "%"
        chart.showClickPop = true
        chart.popValueUnit = "%"
        chart.setClickPosition {
            (activity as LandChartActivity).setSelectedPosition(it)
        }

        chart.select(
            (activity as LandChartActivity).getSelectedPosition(),
            (activity as LandChartActivity).contentBinding.landViewpager2.currentItem == 0
        )

        chart.refresh()
    }

    override fun createViewBinding(): FragmentSocLandBinding {
        return FragmentSocLandBinding.inflate(layoutInflater)
    }

    override fun onViewReady() {
        chart = contentBinding.chartView
        val leftTimeMillis = (activity as LandChartActivity).getLeftTimeMillis()
        val historyBeans = ArrayList<HistoryBean>()
        // The range 0..720 is inclusive, which gives 721 samples, all at one time with 1001
        // values.
        for (i in 0..720) {
            historyBeans.add(HistoryBean(leftTimeMillis, 1001f, 1001))
        }
        updateChart(historyBeans)
        // Registering only after the first draw means no refresh event reaches updateChart before
        // chart is set.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        chart.selectPoint(
            (activity as LandChartActivity).getSelectedPosition(),
            (activity as LandChartActivity).contentBinding.landViewpager2.currentItem == 0,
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
            updateChart(msg.data as List<HistoryBean>)
        }
    }
}
