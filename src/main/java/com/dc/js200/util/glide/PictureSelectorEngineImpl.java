/*
 * Gives PictureSelector the engines it asks for when it has to recreate them itself. Only image
 * loading is supplied, as the shared GlideEngine. Every other factory method returns null and
 * leaves that engine unset. The result listener returned here does nothing on either result or
 * cancel, so selections that come back through this path are neither stored nor forwarded.
 */
package com.dc.js200.util.glide;

import com.luck.picture.lib.basic.IBridgeLoaderFactory;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ExtendLoaderEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.engine.SandboxFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.engine.VideoPlayerEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Engines PictureSelector falls back to when it rebuilds its state (MyApp's IApp): Glide for
 * images, the library defaults for everything else.
 */
public class PictureSelectorEngineImpl implements PictureSelectorEngine {

    @Override
    public ImageEngine createImageLoaderEngine() {
        // This is the same instance the rest of the app gets from GlideEngine.create(), so no
        // second engine is built.
        return GlideEngine.create();
    }

    @Override
    public CompressEngine createCompressEngine() {
        // Returns null, as do all the factories below: no compression, loader, video player,
        // sandbox, URI transform or layout-resource engine is provided here.
        return null;
    }

    @Override
    public CompressFileEngine createCompressFileEngine() {
        return null;
    }

    @Override
    public ExtendLoaderEngine createLoaderDataEngine() {
        return null;
    }

    @Override
    public VideoPlayerEngine createVideoPlayerEngine() {
        return null;
    }

    @Override
    public IBridgeLoaderFactory onCreateLoader() {
        return null;
    }

    @Override
    public SandboxFileEngine createSandboxFileEngine() {
        return null;
    }

    @Override
    public UriToFileTransformEngine createUriToFileTransformEngine() {
        return null;
    }

    @Override
    public OnInjectLayoutResourceListener createLayoutResourceListener() {
        return null;
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // A new listener object is built on every call, and both callbacks are empty.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
