/*
 * Wraps a Bitmap as printable data whose release() recycles it.
 */
package com.alrivik.feature.study.print.sdk.data;

import android.graphics.Bitmap;

/**
 * Bitmap data transport carrier
 */
public class PrintableBitmap implements IPrintableData<Bitmap> {

    private final Bitmap mBitmap;

    public PrintableBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void release() {
        // Null or already recycled bitmaps are skipped, so calling release() more than once does
        // nothing extra; any error from recycle() is ignored.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            try {
                mBitmap.recycle();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public Bitmap get() {
        return mBitmap;
    }
}
