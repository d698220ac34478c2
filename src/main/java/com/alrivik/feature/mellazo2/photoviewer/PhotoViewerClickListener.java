/*
 * Click handler that passes any tap on its view to the shared photo viewer helper's onPhotoClick;
 * the clicked view is not used.
 */
package com.alrivik.feature.mellazo2.photoviewer;

import android.view.View;

public final class PhotoViewerClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int marker = PhotoViewerFragment.INIT_MARKER;
        MellaZoPhotoViewerHelper.INSTANCE.onPhotoClick();
    }
}
