package contract

import com.dc.js200.mvp.base.LoadingView
import com.dc.js200.mvp.model.UpgradeBean

/**
 * View side of UpgradePresenter (UpgradeActivity); also the LoadingView of its HttpObserver.
 */
interface IUpgradeView : LoadingView {
    fun showUpgradeInfo(mac: String, upgradeBean: UpgradeBean)
}
