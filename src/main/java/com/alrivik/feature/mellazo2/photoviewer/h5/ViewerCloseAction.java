/*
 * No-argument callback that closes the held photo viewer and returns Unit, the value Kotlin
 * expects from a function with no result.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewerCloseAction implements Function0 {
    public final CommonPhotoViewer viewer;

    public ViewerCloseAction(CommonPhotoViewer commonPhotoViewer) {
        this.viewer = commonPhotoViewer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.viewer.close();
        return Unit.INSTANCE;
    }
}
