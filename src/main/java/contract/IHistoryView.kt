/*
 * Four callbacks the history screen receives: the battery list, history records for the chart, an
 * untyped map for the date picker, and crank records.
 */
package contract

import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.HistoryBean

/**
 * View side of HistoryPresenter (HistoryFragment).
 */
interface IHistoryView {
    fun showBatteryList(infoList: List<BatteryInfo>)

    fun postHistoryToChart(historyList: List<HistoryBean>)

    fun updateDatePicker(listHashMap: HashMap<*, *>)

    fun showCrankList(crankList: List<CrankBean>)
}
