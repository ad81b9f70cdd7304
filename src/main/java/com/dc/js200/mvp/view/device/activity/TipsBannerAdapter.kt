/*
 * Fills each banner page's ImageView, inflated from layout v, with the drawable resource id held
 * in that page's TipsBean.
 */
package com.dc.js200.mvp.view.device.activity

import android.widget.ImageView
import com.dc.js200.R
import com.dc.js200.mvp.model.TipsBean
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class TipsBannerAdapter : BaseBannerAdapter<TipsBean>() {
    override fun getLayoutId(viewType: Int) = R.layout.v

    override fun bindData(holder: BaseViewHolder<TipsBean>, data: TipsBean, position: Int, pageSize: Int) {
        holder.findViewById<ImageView>(R.id.M1).setImageResource(data.id)
    }
}
