package contract

import com.dc.js200.mvp.base.LoadingView

/**
 * View side of ExportPresenter (ExportActivity); showLoading(String) and hideLoading come from LoadingView.
 */
interface IExportView : LoadingView {
    fun onExportComplete()
}
