// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// listener for links tapped in bot messages.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnBotEventListener {
    boolean onUrlClick(Context context, String url);
}
