/*
 * When run, sets a bitmap delivered to a WholePageImageTargetAlt on the highlight view of its
 * WholePageBgView; the target posts it so this runs on the main thread.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.Bitmap;

public final class WholePageBitmapPostRunnableAlt implements Runnable {

    public final WholePageImageTargetAlt target;
    public final Bitmap bitmap;

    public WholePageBitmapPostRunnableAlt(final WholePageImageTargetAlt target, final Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        WholePageBgView.getHighlightView(target.view).setImageBitmap(bitmap);
    }
}
