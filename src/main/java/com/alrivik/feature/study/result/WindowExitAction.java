/*
 * A Kotlin no-argument function that, when invoked, calls onWindowExitEvent(true) on the window
 * given at construction and returns Unit.
 */
package com.alrivik.feature.study.result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WindowExitAction implements Function0<Unit> {
    public final FullScreenCameraResultWindow window;

    public WindowExitAction(FullScreenCameraResultWindow fullScreenCameraResultWindow) {
        this.window = fullScreenCameraResultWindow;
    }

    @Override
    public final Unit invoke() {
        int i = FullScreenCameraResultWindow.DEFAULT_FLAG;
        this.window.onWindowExitEvent(true);
        return Unit.INSTANCE;
    }
}
