/*
 * No-argument callback that calls exit, not close, on the held photo viewer and returns Unit for
 * Kotlin callers.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewerExitAction implements Function0 {
    public final CommonPhotoViewer viewer;

    public ViewerExitAction(CommonPhotoViewer commonPhotoViewer) {
        this.viewer = commonPhotoViewer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.viewer.exit();
        return Unit.INSTANCE;
    }
}
