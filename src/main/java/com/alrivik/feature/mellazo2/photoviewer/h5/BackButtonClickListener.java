package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

/**
 * The top bar's back button: leaves the viewer the way the back key does.
 */
public final class BackButtonClickListener implements View.OnClickListener {
    public final CommonPhotoViewer viewer;

    public BackButtonClickListener(CommonPhotoViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View view) {
        viewer.exit();
    }
}
