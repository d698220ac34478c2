package com.alrivik.feature.study.cropview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import app.image.callback.LoadCallback;

/**
 * CropImageLoader loads either a Uri or a given bitmap into a CropImageView.
 * <p>
 *  {@link #initialFrame} the display rect passed to the view
 *  <p>
 *  {@link #rotation} the init bitmap rotation
 */
public class CropImageLoader {

    /**
     * With a bitmap set it loads the bitmap, otherwise the Uri.
     */
    private CropImageView cropView;
    private Uri uri;
    private Bitmap bitmap;
    private RectF initialFrame;
    private int rotation;
    private boolean fitToView;

    /**
     * Create with CropImageView & Uri
     */
    public CropImageLoader(CropImageView cropView, Uri url) {
        this.cropView = cropView;
        this.uri = url;
    }

    /**
     * Create with CropImageView & Bitmap
     */
    public CropImageLoader(CropImageView cropView, Bitmap source) {
        this.cropView = cropView;
        this.bitmap = source;
    }

    public void load(LoadCallback callback) {
        // Without an initial frame, the frame scale is reset to 0 so no stale frame animation is
        // used.
        if (initialFrame == null) {
            cropView.setInitialFrameScale(0.0f);
        }
        // rotation only applies to the bitmap path, and fitToView only to the Uri path.
        if (bitmap != null) {
            cropView.loadBitmap(bitmap, initialFrame, rotation, callback);
        } else {
            cropView.loadUri(uri, fitToView, initialFrame, callback);
        }
    }

    public CropImageLoader setInitialFrame(RectF initialFrame) {
        this.initialFrame = initialFrame;
        return this;
    }

    public CropImageLoader setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public CropImageLoader setFitToView(boolean fitToView) {
        this.fitToView = fitToView;
        return this;
    }
}
