/*
 * Creates a new MellaZoVideoView$mLayout$2$1 from the stored context and MellaZoVideoView on each
 * invoke; both arguments are fixed at construction, so every layout built refers to the same video
 * view.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class PlayerLayoutFactory implements Function0 {
    public final Context context;
    public final MellaZoVideoView videoView;

    public PlayerLayoutFactory(Context context, MellaZoVideoView mellaZoVideoView) {
        this.context = context;
        this.videoView = mellaZoVideoView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new MellaZoVideoView$mLayout$2$1(this.context, this.videoView);
    }
}
