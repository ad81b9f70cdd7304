/*
 * Supplies the customer-service chat with Bitmaps through Glide and reports each result to an
 * ImageLoaderListener instead of drawing into a view. The stored context is narrowed to the
 * application context, so requests are not tied to any one screen's lifecycle. Synchronous loads
 * always return null. Asynchronous loads decode into a CustomTarget sized to the request.
 */
package com.dc.js200.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The customer-service chat's image loader (Unicorn.config in MyApp), backed by Glide.
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Context context;

    public GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * No synchronous loading: the chat then falls back to loadImage.
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // A size of 0 or less means "original size".
        if (width <= 0 || height <= 0) {
            width = height = Target.SIZE_ORIGINAL;
        }
        // CustomTarget's size is the size Glide decodes to. For example, a 0x300 request is turned
        // into SIZE_ORIGINAL for both sides, so the full-size bitmap is delivered.
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    // The listener gets a null cause, and Glide's error drawable is not passed on.
                    listener.onLoadFailed(null);
                }
            }

            // The target keeps no reference to the delivered bitmap, so there is nothing to
            // release when Glide clears it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
