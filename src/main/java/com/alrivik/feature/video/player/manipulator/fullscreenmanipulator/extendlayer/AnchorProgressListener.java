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

    AnchorProgressListener(CyveNiaPanel cyveNiaPanel, String str, PlayerCallBackData playerCallBackData, String str2) {
        this.panel = cyveNiaPanel;
        this.$headLabel = str;
        this.$playerData = playerCallBackData;
        this.$tailLabel = str2;
    }

    /**
     * i is the anchor's progress value, z marks a change made by the user, and z2 picks the head
     * (true) or the tail (false).
     */
    @Override // com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar.OnAnchorChangeListener
    public void onProgressChanged(int i, boolean z, boolean z2) {
        // Changes not made by the user leave the anchor data, the seek position and the text as
        // they are.
        if (z) {
            // This stays true until the touch ends, when onStopTrackingTouch clears it.
            this.panel.allowFarThumbnail = true;
            if (z2) {
                this.panel.getAnchorData().setHead(i);
                this.panel.seekToWithInterval(i);
                // Reaching the head limit keeps the value but shows a toast that includes the head
                // label.
                if (i >= this.panel.getHeadMaxProgress()) {
                    this.panel.showToastView("\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e" + this.$headLabel + "\u7684\u7247\u5934");
                }
            } else {
                this.panel.getAnchorData().setTail(i);
                // The tail counts back from the end, so the seek target is duration minus
                // progress. For example, with a 600 s duration and a tail of 90, the seek goes to
                // 510.
                this.panel.seekToWithInterval(this.$playerData.getDurationSec() - i);
                if (i >= this.panel.getTailMaxProgress()) {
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
