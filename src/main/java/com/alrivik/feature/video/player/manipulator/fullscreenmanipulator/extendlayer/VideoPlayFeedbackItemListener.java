/*
 * Forwards a feedback item click to VideoPlayFeedbackPanel.sendFeedbackClick with the item's data.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo;

class VideoPlayFeedbackItemListener implements AbstractFeedbackPanel.FeedbackItemClickListener {
    final VideoPlayFeedbackPanel panel;

    VideoPlayFeedbackItemListener(VideoPlayFeedbackPanel videoPlayFeedbackPanel) {
        this.panel = videoPlayFeedbackPanel;
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractFeedbackPanel.FeedbackItemClickListener
    public void onItemClick(AbstractFeedbackPanel.FeedbackItem feedbackItem) {
        // The cast requires items in this panel to carry a PlayFeedbackItemInfo as data; any other
        // type throws ClassCastException here.
        VideoPlayFeedbackPanel.sendFeedbackClick(this.panel, (PlayFeedbackItemInfo) feedbackItem.data);
    }
}
