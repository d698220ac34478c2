/*
 * Produces a new NuGuideLayer from the stored Context on each invoke call; the Context captured at
 * construction is reused for every layer it builds.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.content.Context;

import com.alrivik.feature.player.ui.tiplayer.NuGuideLayer;

import kotlin.jvm.functions.Function0;

public final class NuGuideLayerFactory implements Function0 {
    public final Context context;

    public NuGuideLayerFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new NuGuideLayer(this.context);
    }
}
