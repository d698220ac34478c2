package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

/**
 * Handles anchor seek bar changes that set the head (start) or tail (end) point of a video in a
 * CyveNiaPanel.
 */
public final class AnchorProgressListener implements SetAnchorSeekBar.OnAnchorChangeListener {
    final String $headLabel;
    final PlayerCallBackData $playerData;
    final String $tailLabel;
    final CyveNiaPanel panel;

    AnchorProgressListener(CyveNiaPanel cyveNiaPanel, String headLabel, PlayerCallBackData playerCallBackData, String tailLabel) {
        this.panel = cyveNiaPanel;
        this.$headLabel = headLabel;
        this.$playerData = playerCallBackData;
        this.$tailLabel = tailLabel;
    }

    /**
     * progress is the anchor's progress value, fromUser marks a change made by the user, and
     * isHead picks the head (true) or the tail (false).
     */
    @Override // com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar.OnAnchorChangeListener
    public void onProgressChanged(int progress, boolean fromUser, boolean isHead) {
        // Changes not made by the user leave the anchor data, the seek position and the text as
        // they are.
        if (fromUser) {
            // This stays true until the touch ends, when onStopTrackingTouch clears it.
            this.panel.allowFarThumbnail = true;
            if (isHead) {
                this.panel.getAnchorData().setHead(progress);
                this.panel.seekToWithInterval(progress);
                // Reaching the head limit keeps the value but shows a toast that includes the head
                // label.
                if (progress >= this.panel.getHeadMaxProgress()) {
                    this.panel.showToastView("\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e" + this.$headLabel + "\u7684\u7247\u5934");
                }
            } else {
                this.panel.getAnchorData().setTail(progress);
                // The tail counts back from the end, so the seek target is duration minus
                // progress. For example, with a 600 s duration and a tail of 90, the seek goes to
                // 510.
                this.panel.seekToWithInterval(this.$playerData.getDurationSec() - progress);
                if (progress >= this.panel.getTailMaxProgress()) {
                    this.panel.showToastView("\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e" + this.$tailLabel + "\u7684\u7247\u5c3e");
                }
            }
            // The text is redrawn after either the head or the tail changes.
            this.panel.renderText();
        }
    }

    @Override // com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar.OnAnchorChangeListener
    public void onStopTrackingTouch() {
        this.panel.allowFarThumbnail = false;
    }
}
