/*
 * On click, hides the stored VideoPreviewFinishView and then reports a back action through the
 * stored ActionListener's onBackClick.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView $this_apply;
    public final VideoPreviewFinishView.ActionListener $callback;

    public FinishClickListener(VideoPreviewFinishView videoPreviewFinishView, VideoPreviewFinishView.ActionListener actionListener) {
        this.$this_apply = videoPreviewFinishView;
        this.$callback = actionListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Visibility 8 is View.GONE, and the view is hidden before the callback runs.
        this.$this_apply.setVisibility(8);
        this.$callback.onBackClick();
    }
}
