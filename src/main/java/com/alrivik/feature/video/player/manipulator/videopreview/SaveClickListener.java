/*
 * Forwards a click to the stored ActionListener's onRestartClick. The clicked view is not used and
 * nothing else changes state.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.view.View;

public final class SaveClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.ActionListener $callback;

    public SaveClickListener(VideoPreviewFinishView.ActionListener actionListener) {
        this.$callback = actionListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.$callback.onRestartClick();
    }
}
