package contract

/**
 * The add/edit device screen as AddDevicePresenter reports to it.
 */
interface IAddDeviceView {
    fun onAddResult(isSuccess: Boolean)
}
