// Stand-in for the image-codec SDK (not served by any registry): a WebP image decoded through the platform's BitmapFactory.
package com.uc.imagecodec.decoder.webp;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

public class WebpDrawable extends ImageDrawable {
    private final byte[] mData;

    public WebpDrawable(byte[] data, ImageDecodeListener listener, ImageDrawable.Config config) {
        setConfig(config);
        mData = data;
        mListener = listener;
        renderFrame(null);
        notifyDecodeFinished();
    }

    @Override
    public void renderFrame(android.graphics.Bitmap bitmap) {
        if (mData == null) return;
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(mData, 0, mData.length, o);
        int sample = 1;
        Config c = getConfig();
        if (c.specifiedWidth > 0 && c.specifiedHeight > 0) {
            while (o.outWidth / (sample * 2) >= c.specifiedWidth && o.outHeight / (sample * 2) >= c.specifiedHeight) sample *= 2;
        }
        android.graphics.BitmapFactory.Options d = new android.graphics.BitmapFactory.Options();
        d.inSampleSize = sample;
        mBuffer = android.graphics.BitmapFactory.decodeByteArray(mData, 0, mData.length, d);
    }
}
