/*
 * Passes a tap on a feedback list row to the panel's item click listener, if one is set. It reads
 * the FeedbackItem from the row view's tag, so each row's tag must hold a FeedbackItem or the cast
 * fails.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractFeedbackPanel panel;

    FeedbackItemClickListener(AbstractFeedbackPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (AbstractFeedbackPanel.getItemClickListener(panel) != null) {
            AbstractFeedbackPanel.FeedbackItem feedbackItem = (AbstractFeedbackPanel.FeedbackItem) view.getTag();
            AbstractFeedbackPanel.getItemClickListener(panel).onItemClick(feedbackItem);
        }
    }
}
