/*
 * Shows a five-page banner of BLE tips whose title and subtitle follow the selected page, and
 * offers two help routes: a FAQ web page and an in-app customer service chat. The chat first logs
 * in through AppHelper.loginUnicorn with a ConsultCallback. That callback either opens the Unicorn
 * service activity, retries the login by clicking the service button again, or shows a toast. A
 * loading indicator is shown before login and dismissed on every callback path.
 */
package com.dc.js200.mvp.view.device.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ConvertUtils
import com.dc.js200.R
import com.dc.js200.databinding.ActivityBleTipsBinding
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.model.TipsBean
import com.dc.js200.mvp.view.web.WebActivity
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import app.helper.AppHelper

class BleTipsActivity : BaseActivity<ActivityBleTipsBinding>() {
    override fun onContentReady() {
        setTitleText(getString(R.string.G))
        // The f and e arrays are indexed by page position, so each needs at least as many entries
        // as dataList has pages (five), or onPageSelected throws.
        val title = resources.getStringArray(R.array.f)
        contentBinding.tvTitle.text = title[0]
        val subTitle = resources.getStringArray(R.array.e)
        contentBinding.tvSubTitle.text = subTitle[0]
        val dataList = ArrayList<TipsBean>()
        // Each page picks a locale-specific image when AppHelper reports an English locale; the
        // fourth page uses one image for all locales.
        dataList.add(TipsBean(if(AppHelper.isEnglishLocale()) R.mipmap.H else R.mipmap.I))
        dataList.add(TipsBean(if(AppHelper.isEnglishLocale()) R.mipmap.J else R.mipmap.K))
        dataList.add(TipsBean(if(AppHelper.isEnglishLocale()) R.mipmap.L else R.mipmap.M))
        dataList.add(TipsBean(R.mipmap.N))
        dataList.add(TipsBean(if(AppHelper.isEnglishLocale()) R.mipmap.O else R.mipmap.P))
        contentBinding.bannerView.setLifecycleRegistry(lifecycle)
            .setAdapter(TipsBannerAdapter())
            .setRoundCorner(ConvertUtils.dp2px(8f))
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    contentBinding.tvTitle.text = title[position]
                    contentBinding.tvSubTitle.text = subTitle[position]
                }
            })
            .create(dataList)

        contentBinding.btnFaq.setOnClickListener {
            openFaq(it)
        }
        contentBinding.btnService.setOnClickListener {
            openServiceChat(it)
        }
    }

    override fun createViewBinding() = ActivityBleTipsBinding.inflate(layoutInflater)

    fun openFaq(view: View) {
        WebActivity.start(
            this,
            getString(R.string.U),
            "https://erp.vendor.example/company-erp/faq_co/list/FAQ_APP_ID/" + getString(R.string.X0)
        )
    }

    fun openServiceChat(view: View) {
        showLoading()
        AppHelper.loginUnicorn(this, ConsultCallback(this))
    }

    class ConsultCallback(private val activity: BleTipsActivity) : RequestCallback<Void?> {

        override fun onSuccess(result: Void?) {
            openConsultService(result)
        }

        override fun onFailed(code: Int) {
            activity.dismissLoading()
            // On code 702 the user info is cleared and the service button is clicked again
            if (code == 702) {
                Unicorn.setUserInfo(null)
                // Posting to the button's queue runs the click after this callback returns; the
                // click calls openServiceChat again, which shows loading and repeats the login.
                activity.contentBinding.btnService.post {
                    triggerServiceClick(activity)
                }
            } else {
                ToastUtils.showShort(R.string.t0)
            }
        }

        override fun onException(throwable: Throwable) {
            activity.dismissLoading()
            ToastUtils.showShort(R.string.t0)
        }

        private fun triggerServiceClick(activity: BleTipsActivity) {
            activity.contentBinding.btnService.performClick()
        }

        private fun openConsultService(v: Void?) {
            activity.dismissLoading()
            // The source gets empty constructor values, then its fields are set; the title, custom
            // text and VIP staff name all use the same o string.
            val source = ConsultSource("", "", "")
            source.uri = "https://link.vendor.example/logo/js200.png"
            source.title = activity.getString(R.string.o)
            source.custom = activity.getString(R.string.o)
            source.prompt = "连接客服成功"
            source.vipStaffName = activity.getString(R.string.o)
            source.vipStaffWelcomeMsg = "欢迎进入客服系统"
            Unicorn.openServiceActivity(activity, activity.getString(R.string.W0), source)
        }
    }
}
