package contract

import com.dc.js200.mvp.model.BatteryInfo

/**
 * The device list screen as DevicePresenter reports to it.
 */
interface IDeviceView {
    fun setDevices(infoList: List<BatteryInfo>)

    fun onDeleteResult(success: Boolean)
}
