// Stand-in for BannerViewPager's BaseViewHolder (com.github.zhpanvip:BannerViewPager, not served):
// the page holder handed to BaseBannerAdapter.bindData.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
