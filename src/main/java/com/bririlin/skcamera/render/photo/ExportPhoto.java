package com.bririlin.skcamera.render.photo;

import android.graphics.Bitmap;

/**
 * A photo exported from the camera render pipeline: the rendered bitmap and the tag the capture
 * request carried, handed to the capture's ValueCallback.
 */
public class ExportPhoto {
    public Bitmap bitmap;
    public Object tag;

    public ExportPhoto(Bitmap bitmap, Object tag) {
        this.bitmap = bitmap;
        this.tag = tag;
    }
}
