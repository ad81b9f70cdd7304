/*
 * Plots state-of-charge history as percentages on a ChartView. When the view is ready, the chart
 * is filled with 721 placeholder samples stamped with the parent HistoryFragment's calendar time.
 * The fragment then registers on the default EventBus, and each REFRESH_HISTORY event, delivered
 * on the main thread, redraws the chart with the real data. It unregisters in onDestroyView.
 */
package com.dc.js200.mvp.view.history.frag

import android.graphics.Color
import com.dc.js200.databinding.FragmentSocHistoryBinding
import com.dc.js200.mvp.base.BaseFragment
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.util.chart.ChartView
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SocHistoryFragment : BaseFragment<FragmentSocHistoryBinding>() {
    /**
     * This is assigned in onViewReady, and calling updateChart before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chart: ChartView

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msg: MsgEvent<Any>) {
        when (msg.type) {
            // Generics are erased, so this cast does not check each element. A wrong element type
            // only fails later, inside updateChart.
            Events.REFRESH_HISTORY -> updateChart(msg.data as List<HistoryBean>)
        }
    }

    override fun onViewReady() {
        chart = contentBinding.chart

        // This throws unless the fragment is nested, and the cast fails if the parent is not a
        // HistoryFragment.
        val time = (requireParentFragment() as HistoryFragment).getCalendarTime()
        val socs: MutableList<HistoryBean> = ArrayList()
        // placeholder samples; 1001 marks a missing value
        for (i in 0..720) {
            socs.add(HistoryBean(time, 1001f, 1001))
        }
        updateChart(socs)
        // Registering after the chart is assigned means no event can reach updateChart before
        // chart is set.
        EventBus.getDefault().register(this)
    }

    override fun createViewBinding(): FragmentSocHistoryBinding =
        FragmentSocHistoryBinding.inflate(layoutInflater)

    fun updateChart(historyBeans: List<HistoryBean>) {

        // times and socs are parallel arrays that share the same index for each bean.
        val times = LongArray(historyBeans.size)
        val socs = Array(historyBeans.size) { "" }
        for ((index, bean) in historyBeans.withIndex()) {
            socs[index] = "${bean.soc()}"
            times[index] = bean.time()
        }

        // The y axis is fixed at 0 to 100 in steps of 10, giving 11 ticks.
        val socSteps = intArrayOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)

        chart.apply {
            setxLabel(times)
            setyLabel(socSteps)
            setData(socs)
            setHourLabelStep(2)
            setXLabelStep(60)
            setType(ChartView.DataType.SOC)
            setDataColor(Color.parseColor("#51ED3C"))
            // The fill uses the same green as the line, with alpha 0x66 at one end and 0x11 at the
            // other.
            setShaders(intArrayOf(Color.parseColor("#6651ED3C"), Color.parseColor("#1151ED3C")))
            setShowGridLines(false)
            setUnit("%")
            setShowClickPop(false)
            setPopValueUnit("%")
            refresh()
        }
    }
}
