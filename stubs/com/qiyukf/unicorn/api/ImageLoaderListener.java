// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf.unicorn:unicorn, not served):
// result listener of UnicornImageLoader.loadImage.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
