package contract

import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.RealBean

/**
 * The battery tab (BatteryFragment) as battery.presenter.BatteryPresenter reports to it.
 */
interface BatteryView {
    fun showBatteryList(infoList: List<BatteryInfo>)

    fun onCrankBeanUpdated(bean: CrankBean?)

    fun onRealBeanUpdated(bean: RealBean?)
}
