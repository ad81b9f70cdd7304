/*
 * Loads a GIF URL into the chat's ImageView through Glide, using the Context given at construction
 * rather than the view's own context. It loads nothing when either the url or the image name is
 * null.
 */
package com.dc.js200.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.UnicornGifImageLoader;

/**
 * The customer-service chat's GIF loader (YSFOptions.gifImageLoader in AppHelper), backed by Glide.
 */
public class GlideGifImageLoader implements UnicornGifImageLoader {

    private final Context context;

    public GlideGifImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadGifImage(String url, ImageView imageView, String imgName) {
        if (url == null || imgName == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
