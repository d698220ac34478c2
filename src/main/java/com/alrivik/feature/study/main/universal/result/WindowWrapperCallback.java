/*
 * Forwards every new bounds rectangle unchanged to the window's updateResultNeedOffsetBound, so
 * the window can adjust the offset area of its result view.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.Rect;

import zoomview.ViewBoundChangeListener;

public final class WindowWrapperCallback implements ViewBoundChangeListener {

    public final UniversalResultWindow window;

    public WindowWrapperCallback(UniversalResultWindow window) {
        this.window = window;
    }

    @Override // zoomview.ViewBoundChangeListener
    public final void onBoundChanged(Rect rect) {
        this.window.updateResultNeedOffsetBound(rect);
    }

}
