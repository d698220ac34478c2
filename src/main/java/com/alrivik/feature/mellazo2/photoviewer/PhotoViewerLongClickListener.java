/*
 * Long-click handler that holds one viewer fragment. Its onLongClick returns true, which tells
 * Android the long press is consumed, so no click follows it.
 */
package com.alrivik.feature.mellazo2.photoviewer;

import android.view.View;

public final class PhotoViewerLongClickListener implements View.OnLongClickListener {
    public final PhotoViewerFragment target;

    public PhotoViewerLongClickListener(PhotoViewerFragment photoViewerFragment) {
        this.target = photoViewerFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int marker = PhotoViewerFragment.INIT_MARKER;
        return true;
    }
}
