/*
 * Creates a new LinearLayout on the stored context per invoke call. Being typed
 * Function0<LinearLayout>, it returns the layout without a cast.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class VideoPreviewTipsLayoutFactory implements Function0<LinearLayout> {
    public final Context context;

    public VideoPreviewTipsLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final LinearLayout invoke() {
        int i = VideoPreviewTipsView.DEFAULT_FLAG;
        return new LinearLayout(this.context);
    }
}
