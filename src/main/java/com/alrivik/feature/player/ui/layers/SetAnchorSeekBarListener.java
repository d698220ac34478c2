/*
 * Applies user drags on a SetAnchorSeekBar to the CyveNiaPanel's head or tail anchor. The value is
 * written into the panel's VideoAnchorData, playback seeks to the matching point, a toast shows
 * once the limit is reached, and the text is rendered again. The panel's debugMode is set true
 * during a drag and cleared by onStopTrackingTouch.
 */
package com.alrivik.feature.player.ui.layers;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData;
import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

public final class SetAnchorSeekBarListener implements SetAnchorSeekBar.OnAnchorChangeListener {
    final CyveNiaPanel panel;
    final String headLabel;
    final CloudPlayerItemState playerState;
    final String tailLabel;

    SetAnchorSeekBarListener(CyveNiaPanel cyveNiaPanel, String headLabel, CloudPlayerItemState cloudPlayerItemState, String tailLabel) {
        this.panel = cyveNiaPanel;
        this.headLabel = headLabel;
        this.playerState = cloudPlayerItemState;
        this.tailLabel = tailLabel;
    }

    @Override // com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar.OnAnchorChangeListener
    public void onProgressChanged(int progress, boolean fromUser, boolean changeHead) {
        // Progress changes not made by the user are ignored, so programmatic updates never seek,
        // rewrite the anchor data or set debugMode.
        if (!fromUser) {
            return;
        }
        this.panel.debugMode = true;
        if (changeHead) {
            VideoAnchorData data = this.panel.anchorData;
            if (data != null) {
                data.setHead(progress);
            }
            this.panel.seekToWithInterval(progress);
            // Reaching the head limit does not clamp anything; the value is still stored and
            // sought, and a toast naming headLabel is only added.
            if (progress >= this.panel.getHeadMaxProgress()) {
                this.panel.showToastView("最多只能设置" + this.headLabel + "的片头");
            }
        } else {
            VideoAnchorData data = this.panel.anchorData;
            if (data != null) {
                data.setTail(progress);
            }
            // Tail progress is counted back from the end, so the seek target is duration minus
            // progress; for example, a duration of 600 and progress of 30 seek to 570.
            this.panel.seekToWithInterval(this.playerState.getCurDuration() - progress);
            if (progress >= this.panel.getTailMaxProgress()) {
                this.panel.showToastView("最多只能设置" + this.tailLabel + "的片尾");
            }
        }
        // Runs after either branch, so the text is refreshed whether the head or the tail changed.
        this.panel.renderText();
    }

    @Override // com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar.OnAnchorChangeListener
    public void onStopTrackingTouch() {
        this.panel.debugMode = false;
    }
}
