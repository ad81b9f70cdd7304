package contract

import com.dc.js200.mvp.model.BatteryInfo

/**
 * MainActivity as main.presenter.BatteryPresenter reports to it; null when no battery is stored.
 */
interface MainView {
    fun onBatteryInfo(info: BatteryInfo?)
}
