package com.uc.imagecodec.decoder;

import android.content.Context;

import image.DefaultImageDecoder;

/**
 * The codec of the decoder package: hands out a DefaultImageDecoder for encoded bytes or a file
 * path. One instance serves the whole process; it keeps the application context only.
 */
public class ImageCodecImpl {

    private static volatile ImageCodecImpl instance;

    private final Context context;

    private ImageCodecImpl(Context context) {
        this.context = context;
    }

    public static ImageCodecImpl with(Context context) {
        if (instance == null) {
            synchronized (ImageCodecImpl.class) {
                if (instance == null) {
                    instance = new ImageCodecImpl(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DefaultImageDecoder load(String path) {
        return new DefaultImageDecoder(path);
    }

    public DefaultImageDecoder load(byte[] data) {
        return new DefaultImageDecoder(data);
    }
}
