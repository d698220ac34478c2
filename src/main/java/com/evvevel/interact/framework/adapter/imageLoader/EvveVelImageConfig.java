/*
 * Per-request image options: whether the source is local, plus placeholder drawables shown while
 * loading and on error.
 */
package com.evvevel.interact.framework.adapter.imageLoader;

import android.graphics.drawable.Drawable;

public class EvveVelImageConfig {
    public boolean local;
    public Drawable imageOnLoading;
    public Drawable imageOnError;
}
