/*
 * Lazily builds one process-wide IImageCodec from the application context and hands it out.
 * Double-checked locking on the class, with a volatile field, keeps the factory from being called
 * more than once at a time. It is only called while the field is null, so a null result means the
 * next call tries again.
 */
package com.uc.picturemode.webkit;

import android.content.Context;

import app.context2.AppContextHolder;

import com.uc.imagecodec.export.IImageCodec;
import com.uc.imagecodec.export.ImageCodecFactory;

public class ImageCodecHolder {
    private static volatile IImageCodec imageCodec = null;

    public static IImageCodec getImageCodec() {
        if (imageCodec == null) {
            synchronized (ImageCodecHolder.class) {
                if (imageCodec == null) {
                    Context context = AppContextHolder.getContext();
                    imageCodec = ImageCodecFactory.getImageCodecImpl(context);
                    // A null from the factory leaves the field null and returns null to this
                    // caller.
                    if (imageCodec == null) {
                        return null;
                    }
                }
            }
        }
        return imageCodec;
    }
}
