package contract

import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.RealBean

/**
 * The assist tab (AssistFragment) as AssistPresenter reports to it.
 */
interface IAssistView {
    fun showBatteryList(infoList: List<BatteryInfo>)

    fun showCrank(bean: CrankBean?)

    fun showRealData(bean: RealBean?)
}
