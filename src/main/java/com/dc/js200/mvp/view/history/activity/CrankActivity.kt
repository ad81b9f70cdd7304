/*
 * Shows one crank test record that arrives in the intent under the key "crank". The current,
 * ratio, voltage and duration are each drawn with a large number and a smaller unit. The battery
 * and assist samples are plotted as two lines on one chart, and each line's checkbox turns it on
 * or off through onClick. Tapping the time opens the crank description screen.
 */
package com.dc.js200.mvp.view.history.activity

import android.graphics.PointF
import android.view.View
import app.database.BatteryInfoDao
import app.helper.AppHelper
import app.helper.DateFormatter
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.dc.js200.R
import com.dc.js200.databinding.ActivityCrankBinding
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.VoltageType
import java.util.Locale

class CrankActivity : BaseActivity<ActivityCrankBinding>(), View.OnClickListener {
    override fun onContentReady() {
        setTitleText(getString(R.string.crank_test))
        val bean: CrankBean =
            intent.getSerializableExtra("crank") as CrankBean
        contentBinding.tvTime.text = DateFormatter.formatDateTimeSeconds(bean.time())
        SpanUtils.with(contentBinding.tvCurrent)
            .append(bean.cur().toString())
            .setFontSize(27, true)
            .append("A")
            .setFontSize(22, true)
            .create()
        SpanUtils.with(contentBinding.tvRatio)
            .append(bean.ratio().toString())
            .setFontSize(27, true)
            .append("%")
            .setFontSize(22, true)
            .create()
        SpanUtils.with(contentBinding.tvVoltage)
            .append(String.format(Locale.ENGLISH, "%.2f", bean.vol()))
            .setFontSize(27, true)
            .append("v")
            .setFontSize(22, true)
            .create()
        SpanUtils.with(contentBinding.tvDuration)
            .append(bean.dur().toString())
            .setFontSize(27, true)
            .append("MS")
            .setFontSize(22, true)
            .create()
        // The function reference works as a click listener because openCrankDes takes a single
        // View? argument.
        contentBinding.tvTime.setOnClickListener(::openCrankDes)
        contentBinding.cbBatteryLine.setOnClickListener(this)
        contentBinding.cbAssistLine.setOnClickListener(this)
        // The voltage scale has a floor of 18. Samples of 12.1 and 13.5 leave max at 18, while a
        // 19.2 sample raises it to 19.2.
        var max = 18f
        var value: Float
        val battList = bean.battList
        val battPoints: MutableList<PointF> = mutableListOf()
        for ((index, sample) in battList.withIndex()) {
            value = sample
            if (value > max) {
                max = value
            }
            // Each sample moves x forward by 0.01, starting at 0.01, so index 99 lands at x = 1.0.
            battPoints.add(PointF((0.01 * (index + 1)).toFloat(), value))
        }
        // The battery type is looked up by the record's mac and parsed into a VoltageType.
        contentBinding.chart.setVoltageLabels(
            AppHelper.getVoltageTicks(max, VoltageType.parse(BatteryInfoDao.getBatteryType(bean.mac)))
        )

        // max is reused for the assist line and reset to a floor of 600. The assist samples then
        // raise it the same way as the battery samples did.
        max = 600f
        val assistList = bean.assistList
        val assistPoints: MutableList<PointF> = mutableListOf()
        for ((index, sample) in assistList.withIndex()) {
            value = sample
            if (value > max) {
                max = value
            }
            assistPoints.add(PointF((0.01 * (index + 1)).toFloat(), value))
        }
        contentBinding.chart.setCurrentLabels(AppHelper.getPowerTicks(max))
        // The second labels are sized from battList only, and the same list serves both plotted
        // lines.
        contentBinding.chart.setData(
            battPoints, assistPoints,
            AppHelper.createSecondLabels(bean.battList.size),
            VoltageType.parse(BatteryInfoDao.getBatteryType(bean.mac))
        )
    }

    override fun createViewBinding(): ActivityCrankBinding =
        ActivityCrankBinding.inflate(layoutInflater)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cbBatteryLine -> contentBinding.chart.setDrawLine1(contentBinding.cbBatteryLine.isChecked)
            R.id.cbAssistLine -> contentBinding.chart.setDrawLine2(contentBinding.cbAssistLine.isChecked)
        }
    }

    companion object {
        @JvmStatic
        fun openCrankDes(view: View?) {
            ActivityUtils.startActivity(CrankDesActivity::class.java)
        }
    }
}
