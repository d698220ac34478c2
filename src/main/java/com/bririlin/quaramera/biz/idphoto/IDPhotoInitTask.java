/*
 * Carries every argument of IDPhotoEditor.init so that the whole init can be posted to the
 * executor as one Runnable. run passes the fields unchanged to IDPhotoEditor.initEditor. The
 * fields hold the caller's references as given, so changes the caller makes to the arrays before
 * run executes reach native init.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

public final class IDPhotoInitTask implements Runnable {
    public final IDPhotoEditor editor;
    public final Bitmap photo;
    /**
     * The 1x1 bitmap made by init; initEditor recycles it after native init.
     */
    public final Bitmap placeholderBitmap;
    /**
     * May be null; initEditor does not check it before native init.
     */
    public final Bitmap frameBitmap;

    /**
     * The head position vector, passed to native init as its profile argument.
     */
    public final float[] floatParams;

    /**
     * The IDPhotoInfo width and height pair, which native init receives as its preview size.
     */
    public final int[] intParams;
    /**
     * The caller's output size, passed to native init unchanged.
     */
    public final int[] intParams2;

    public final IDPhotoDrawable drawable;
    public final float whitening;
    public final float smoothing;
    public final float ruddy;
    public final float sharpness;
    public final float brightness;

    public IDPhotoInitTask(IDPhotoEditor editor,
                           Bitmap photo,
                           Bitmap placeholderBitmap,
                           Bitmap frameBitmap,
                           float[] floatParams,
                           int[] intParams,
                           int[] intParams2,
                           IDPhotoDrawable drawable,
                           float whitening,
                           float smoothing,
                           float ruddy,
                           float sharpness,
                           float brightness) {
        this.editor = editor;
        this.photo = photo;
        this.placeholderBitmap = placeholderBitmap;
        this.frameBitmap = frameBitmap;
        this.floatParams = floatParams;
        this.intParams = intParams;
        this.intParams2 = intParams2;
        this.drawable = drawable;
        this.whitening = whitening;
        this.smoothing = smoothing;
        this.ruddy = ruddy;
        this.sharpness = sharpness;
        this.brightness = brightness;
    }

    @Override
    public final void run() {
        // Runs on the executor thread, so the asset decode and native init happen off the caller's
        // thread.
        IDPhotoEditor.initEditor(this.editor,
                this.photo,
                this.placeholderBitmap,
                this.frameBitmap,
                this.floatParams,
                this.intParams,
                this.intParams2,
                this.drawable,
                this.whitening,
                this.smoothing,
                this.ruddy,
                this.sharpness,
                this.brightness);
    }
}
