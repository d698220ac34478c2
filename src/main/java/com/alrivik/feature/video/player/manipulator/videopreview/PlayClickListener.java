/*
 * Turns a click into a call to the stored ActionListener's onSaveClick, ignoring which view was
 * clicked.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.ActionListener $callback;

    public PlayClickListener(VideoPreviewFinishView.ActionListener actionListener) {
        this.$callback = actionListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Unlike the finish listener, this changes no visibility before calling back.
        this.$callback.onSaveClick();
    }
}
