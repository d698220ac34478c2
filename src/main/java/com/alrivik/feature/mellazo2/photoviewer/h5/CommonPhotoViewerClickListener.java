/*
 * Click handler that closes the held photo viewer on any tap, whichever view was clicked.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

public final class CommonPhotoViewerClickListener implements View.OnClickListener {
    public final CommonPhotoViewer viewer;

    public CommonPhotoViewerClickListener(CommonPhotoViewer viewer) {
        this.viewer = viewer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        viewer.close();
    }
}
