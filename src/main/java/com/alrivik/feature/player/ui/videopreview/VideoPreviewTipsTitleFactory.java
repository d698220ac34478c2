/*
 * Creates a new TextView on the stored context on every invoke call. The typed Function0<TextView>
 * result needs no cast by callers.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class VideoPreviewTipsTitleFactory implements Function0<TextView> {
    public final Context context;

    public VideoPreviewTipsTitleFactory(Context context) {
        this.context = context;
    }

    @Override
    public final TextView invoke() {
        int i = VideoPreviewTipsView.DEFAULT_FLAG;
        return new TextView(this.context);
    }
}
