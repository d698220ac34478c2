package com.alrivik.feature.study.cropview;

import android.net.Uri;

import app.image.callback.ImageResultListener;

/**
 * Builder that sets the aspect values on a CropImageView and starts it with a Uri.
 *
 * @see #setAspectX(int)
 * @see #setAspectY(int)
 */
public class CropFromUriBuilder {

    private CropImageView cropView;
    private Uri uri;
    private int aspectX;
    private int aspectY;

    public CropFromUriBuilder(CropImageView cropView, Uri url) {
        this.cropView = cropView;
        this.uri = url;
    }

    /**
     * Aspect values default to 0 when their setters were never called.
     */
    public void start(ImageResultListener listener) {
        cropView.setAspectRatio(aspectX, aspectY);
        cropView.processUri(uri, listener);
    }

    public CropFromUriBuilder setAspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    public CropFromUriBuilder setAspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }
}
