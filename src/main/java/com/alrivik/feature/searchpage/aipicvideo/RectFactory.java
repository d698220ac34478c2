/*
 * Hands out a new empty Rect, with all edges zero, on every invoke; it holds no state, so
 * instances are interchangeable.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;

public final class RectFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new Rect();
    }
}
