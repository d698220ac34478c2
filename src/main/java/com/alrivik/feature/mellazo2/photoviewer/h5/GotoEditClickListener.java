package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

import kotlinx.coroutines.f_2;

/**
 * Starts the edit flow in a coroutine instead of on the click itself.
 */
public final class GotoEditClickListener implements View.OnClickListener {
    public final CommonPhotoViewer viewer;

    public GotoEditClickListener(CommonPhotoViewer commonPhotoViewer) {
        this.viewer = commonPhotoViewer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int dispatcherFlag = kotlinx.coroutines.w0_2.c;
        // The trailing 3 and null are default-argument arguments, so only the scope and the block
        // are passed explicitly.
        f_2.c(kotlinx.coroutines.l0_2.a(kotlinx.coroutines.internal.p_2.a), null, null,
                new PhotoViewerProvider$gotoEdit$1(this.viewer, null), 3, null);
    }
}
