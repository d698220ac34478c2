/*
 * Click handler that treats a tap as a back press and hands it to the shared photo viewer helper.
 */
package com.alrivik.feature.mellazo2.photoviewer;

import android.view.View;

public final class PhotoViewerCloseClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MellaZoPhotoViewerHelper.INSTANCE.onBackPressed();
    }
}
