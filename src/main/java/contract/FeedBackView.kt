package contract

import com.dc.js200.mvp.base.LoadingView

/**
 * View side of FeedbackPresenter (FeedBackActivity); also the LoadingView of its HttpObserver.
 */
interface FeedBackView : LoadingView {
    fun onFeedbackResult(success: Boolean, email: String)
}
