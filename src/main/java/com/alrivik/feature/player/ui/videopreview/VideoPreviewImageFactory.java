/*
 * Creates a new, unconfigured ImageView on the stored context each time invoke runs. Callers set
 * its image and layout, and every call yields a distinct instance.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView;

public final class VideoPreviewImageFactory implements Function0 {
    public final Context context;

    public VideoPreviewImageFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        return new ImageView(this.context);
    }
}
