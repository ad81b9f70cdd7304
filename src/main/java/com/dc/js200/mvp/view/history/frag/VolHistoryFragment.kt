/*
 * Plots voltage history on a ChartView, rescaling the y axis to the highest real sample and to the
 * battery type. At startup the chart shows 721 placeholder samples drawn with battery type 1. The
 * fragment then registers on the default EventBus, and each REFRESH_HISTORY event redraws the
 * chart with its data and its batteryType. It unregisters in onDestroyView.
 */
package com.dc.js200.mvp.view.history.frag

import android.graphics.Color
import app.helper.AppHelper
import com.dc.js200.databinding.FragmentVolHistoryBinding
import com.dc.js200.mvp.base.BaseFragment
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.util.chart.ChartView
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class VolHistoryFragment : BaseFragment<FragmentVolHistoryBinding>() {
    lateinit var chart: ChartView

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msg: MsgEvent<Any>) {
        when (msg.type) {
            // The battery type comes from the event and sets the voltage steps used for the y
            // axis.
            Events.REFRESH_HISTORY -> updateChart(msg.data as List<HistoryBean>, msg.batteryType)
        }
    }

    override fun onViewReady() {
        chart = contentBinding.chart

        val time = (requireParentFragment() as HistoryFragment).getCalendarTime()

        val vols: MutableList<HistoryBean> = ArrayList()
        // placeholder samples; 1001 marks a missing value
        for (i in 0..720) {
            vols.add(HistoryBean(time, 1001f, 1001))
        }

        // Placeholders have no battery type of their own, so type 1 is passed in for them.
        updateChart(vols, 1)
        EventBus.getDefault().register(this)
    }

    override fun createViewBinding(): FragmentVolHistoryBinding =
        FragmentVolHistoryBinding.inflate(layoutInflater)

    fun updateChart(historyBeans: List<HistoryBean>, type: Int) {
        val times = LongArray(historyBeans.size)
        val vols = Array(historyBeans.size) { "" }
        // The scale has a floor of 15, and 1001 samples are skipped so placeholders never stretch
        // it. For samples of 12.6, 1001 and 16.2, max ends at 16.2.
        var max = 15f
        for ((index, bean) in historyBeans.withIndex()) {
            val vol = bean.vol()
            // Placeholder samples still go into the data as the string "1001.00".
            vols[index] = String.format(Locale.ENGLISH, "%.2f", vol)
            times[index] = bean.time()
            if (vol != 1001f && max < vol) {
                max = vol
            }
        }
        // The steps depend on both the largest real voltage and the parsed battery type.
        val voltageSteps = AppHelper.getVoltageSteps(max, VoltageType.parse(type))

        chart.apply {
            setxLabel(times)
            setyLabel(voltageSteps)
            setData(vols)
            setHourLabelStep(2)
            setXLabelStep(60)
            // The number of steps picks the chart type: exactly 5 steps gives VOLTAGE, and any
            // other count gives SOC.
            setType(if (voltageSteps.size == 5) ChartView.DataType.VOLTAGE else ChartView.DataType.SOC)
            setDataColor(Color.parseColor("#FFD200"))
            // The fill uses the same yellow as the line, with alpha 0x66 at one end and 0x11 at
            // the other.
            setShaders(intArrayOf(Color.parseColor("#66FFD200"), Color.parseColor("#11FFD200")))
            setShowGridLines(false)
            setUnit("V")
            setShowClickPop(false)
            setPopValueUnit("V")
            refresh()
        }
    }

}
