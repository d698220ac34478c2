/*
 * Callback for loadImage that receives the requested URL together with its loaded Drawable.
 */
package com.evvevel.interact.framework.adapter.imageLoader;

import android.graphics.drawable.Drawable;

public interface IULiveImageLoaderListener {

    void onLoadedBitmap(final String url, final Drawable drawable);

}
