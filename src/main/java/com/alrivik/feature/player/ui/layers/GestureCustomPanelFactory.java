/*
 * Builds a new GestureCustomPanel from the stored Context on every invoke call; no panel is kept
 * or reused between calls.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class GestureCustomPanelFactory implements Function0 {
    public final Context context;

    public GestureCustomPanelFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new GestureCustomPanel(this.context);
    }
}
