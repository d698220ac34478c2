/*
 * Forwards a feedback item click to VideoProjectionFeedbackPanel.sendFeedbackClick with the item's
 * data.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.constant.VideoConstant.ProjectionFeedbackItemInfo;

class VideoProjectionFeedbackItemListener implements AbstractFeedbackPanel.FeedbackItemClickListener {
    final VideoProjectionFeedbackPanel panel;

    VideoProjectionFeedbackItemListener(VideoProjectionFeedbackPanel videoProjectionFeedbackPanel) {
        this.panel = videoProjectionFeedbackPanel;
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractFeedbackPanel.FeedbackItemClickListener
    public void onItemClick(AbstractFeedbackPanel.FeedbackItem feedbackItem) {
        // The cast requires items here to carry a ProjectionFeedbackItemInfo as data; any other
        // type throws ClassCastException.
        VideoProjectionFeedbackPanel.sendFeedbackClick(this.panel, (ProjectionFeedbackItemInfo) feedbackItem.data);
    }
}
