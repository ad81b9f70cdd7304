package contract

import com.dc.js200.mvp.model.BatteryInfo

/**
 * View side of BatteryInfoPresenter (SettingsFragment).
 */
interface ISettingsView {
    fun onInfoListLoaded(infoList: MutableList<BatteryInfo>)
}
