/*
 * Creates a new, unstyled TextView on the stored context each time invoke runs. Callers set its
 * text and style, and each call yields a distinct instance.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView;

public final class VideoPreviewSubtitleTextFactory implements Function0 {
    public final Context context;

    public VideoPreviewSubtitleTextFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        return new TextView(this.context);
    }
}
