/*
 * Image loading contract: displayImage puts a URL's image straight into an ImageView, while
 * loadImage hands the resulting Drawable to an IULiveImageLoaderListener instead. Both calls take
 * an EvveVelImageConfig.
 */
package com.evvevel.interact.framework.adapter.imageLoader;

import android.widget.ImageView;

public interface IULiveImageLoaderAdapter {

    void displayImage(final String url, final String key, final ImageView target, final EvveVelImageConfig config);

    void loadImage(final String url, final EvveVelImageConfig config, final IULiveImageLoaderListener listener);

    void cancelDisplayTask(final ImageView target);

    void pause();

    void resume();
}
