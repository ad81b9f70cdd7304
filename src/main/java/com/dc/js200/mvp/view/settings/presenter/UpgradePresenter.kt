/*
 * Checks for a firmware upgrade for one device: the version and pType stored for that MAC are sent
 * to the upgrade query on secondaryApi, and a returned UpgradeBean is shown by the view together
 * with the MAC.
 */
package com.dc.js200.mvp.view.settings.presenter

import app.database.VersionDao
import com.dc.js200.mvp.base.BasePresenter
import com.dc.js200.mvp.base.HttpObserver
import com.dc.js200.mvp.model.HttpResponse
import com.dc.js200.mvp.model.UpgradeBean
import contract.IUpgradeView

class UpgradePresenter(mView: IUpgradeView) : BasePresenter<IUpgradeView>(mView) {

    fun checkFirmwareUpgrade(mac: String) {
        val dbInfo = VersionDao.queryByMac(mac)
        // A MAC with no stored version record sends no request.
        dbInfo?.let {
            val pType = it.pType()

            val call = secondaryApi.checkUpgrade(
                mac,
                null,
                it.version().toString(),
                "queryFirmUpgrade",
                "YOUR_APP_KEY",
                pType
            )

            subscribe(call, object : HttpObserver<UpgradeBean>(view) {
                override fun onSuccess(httpResponse: HttpResponse<UpgradeBean>) {
                    // A success response without data shows nothing.
                    val upgradeInfo = httpResponse.data?:return
                    view.showUpgradeInfo(mac,upgradeInfo)
                }
            })
        }
    }
}
