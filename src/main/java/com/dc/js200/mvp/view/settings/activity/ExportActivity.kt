/*
 * Lets the user pick one stored device and a month, then asks ExportPresenter to export that
 * device's log for the month. init sets the shared calendar to the first day of the current month
 * at 00:00:00, shows it, and builds the device list with the last-used MAC pre-checked. Tapping a
 * list row keeps exactly one row checked. The month picker overwrites the calendar, and the export
 * click passes the checked device's MAC with that calendar to the presenter.
 */
package com.dc.js200.mvp.view.settings.activity

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.ActivityExportBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.view.settings.presenter.ExportPresenter
import com.dc.js200.util.dialog.MonthDialog
import app.database.BatteryInfoDao
import contract.IExportView
import app.helper.AppHelper
import app.helper.DateFormatter
import java.util.Calendar

class ExportActivity : MvpActivity<ExportPresenter, ActivityExportBinding>(), IExportView,
    View.OnClickListener {
    /**
     * The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private var monthDialog: MonthDialog? = null
    /**
     * This single calendar is shared by the month label, the month picker and the export call, so
     * a picked month is what gets exported.
     */
    private val calendar = Calendar.getInstance()
    private lateinit var myAdapt: DeviceAdapter

    override fun createPresenter() = ExportPresenter(this, this)

    override fun createViewBinding(): ActivityExportBinding =
        ActivityExportBinding.inflate(layoutInflater)

    private fun initDevice() {
        val data = BatteryInfoDao.getBatteryList()
        if (data.isNotEmpty()) {
            val lastMac = AppHelper.getLastMac()
            for (datum in data) {
                // Only the first device whose MAC matches the last-used one is checked; the break
                // stops any later duplicate from also being checked.
                if (lastMac.contentEquals(datum.mac())) {
                    datum.setChecked(true)
                    break
                }
            }
        }

        contentBinding.deviceList.layoutManager = LinearLayoutManager(this)
        contentBinding.deviceList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // This adds 10dp of space below every row.
                outRect.bottom = SizeUtils.dp2px(10f)
            }
        })
        myAdapt = DeviceAdapter(data)
        contentBinding.deviceList.adapter = myAdapt
        // With no stored devices, the list shows the empty layout and export stays disabled.
        if (data.isEmpty()) {
            myAdapt.setEmptyView(R.layout.K)
            myAdapt.setNewData(null)
            contentBinding.exportButton.isEnabled = false
        }
        // Every row is unchecked and then the tapped one is checked, so exactly one row is
        // selected; the whole list is redrawn to update each row's checked image.
        myAdapt.setOnItemClickListener { adapter, view, i ->
            val item = myAdapt.data[i]
            for (temp in myAdapt.data) {
                temp.setChecked(false)
            }
            item.setChecked(true)
            contentBinding.exportButton.isEnabled = true
            myAdapt.notifyDataSetChanged()
        }
    }

    override fun init() {
        setTitleText(getString(R.string.T1))
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        contentBinding.monthText.text = DateFormatter.formatYearMonth(calendar.time.time)
        initDevice()

        contentBinding.exportButton.setOnClickListener(this)
        contentBinding.monthText.setOnClickListener(this)
    }

    private fun showMonthPicker() {
        monthDialog = MonthDialog(this)
        monthDialog!!.show()
        // The data is passed after show(), and the two false flags are passed through as given.
        monthDialog!!.setData(calendar.time.time, false, false)
        monthDialog!!.setListener(object : MonthDialog.OnMonthSelectListener {
            override fun onNextYear(timeMillis: Long) {

            }

            override fun onPrevYear(timeMillis: Long) {

            }

            // The picked time replaces the calendar value as it is, and byDay is ignored.
            override fun onMonthPicked(timeMillis: Long, byDay: Boolean) {
                calendar.timeInMillis = timeMillis
                calendar.timeInMillis = timeMillis
                contentBinding.monthText.text =
                    DateFormatter.formatYearMonth(calendar.time.time)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.v1 -> {
                if (myAdapt.data.size == 0) {
                    return
                }
                // If no row is checked, the click does nothing.
                val item = myAdapt.data.firstOrNull { it.checked() }
                item ?: return
                presenter.exportMacLog(item.mac(), calendar)
            }

            R.id.W0 -> {
                showMonthPicker()
            }
        }

    }

    override fun onExportComplete() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops a dialog that is still open from outliving the activity's window.
        if (monthDialog != null) {
            monthDialog!!.dismiss()
        }
    }

    /**
     * The list is copied into a new mutable list, so later changes to the adapter data do not
     * touch the caller's list.
     */
    class DeviceAdapter(data: List<BatteryInfo>) :
        BaseQuickAdapter<BatteryInfo, BaseViewHolder>(R.layout.N, data.toMutableList()) {
        override fun convert(helper: BaseViewHolder, item: BatteryInfo) {
            bindDevice(helper, item)
        }

        private fun bindDevice(helper: BaseViewHolder, item: BatteryInfo) {
            helper.setText(R.id.s2, item.nickName())
                .setText(
                    R.id.c3,
                    context.getString(R.string.P1, item.mac().replace(":", ""))
                )
            // The checked flag drives the image's selected state, which is how the chosen row is
            // shown.
            helper.getView<ImageView>(R.id.R1).isSelected = item.checked()
        }
    }

}
