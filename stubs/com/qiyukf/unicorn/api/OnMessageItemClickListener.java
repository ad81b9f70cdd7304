// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// listener for links tapped in chat messages.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
