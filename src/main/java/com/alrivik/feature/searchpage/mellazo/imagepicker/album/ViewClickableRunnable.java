/*
 * When run, marks the stored view clickable, so restoring clicks can be posted or scheduled as a
 * task instead of done inline.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.view.View;

public final class ViewClickableRunnable implements Runnable {
    public final View view;

    public ViewClickableRunnable(View view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.setClickable(true);
    }
}
