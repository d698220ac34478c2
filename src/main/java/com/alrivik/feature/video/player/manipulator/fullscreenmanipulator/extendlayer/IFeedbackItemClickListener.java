package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

/**
 * Typed form of the feedback panel's item click listener: the panel's onItemClick is handed on as
 * onFeedbackItemClick with the item as its own type. The panel reports no row view, so view is null.
 */
public interface IFeedbackItemClickListener<T extends AbstractFeedbackPanel.FeedbackItem>
        extends AbstractFeedbackPanel.FeedbackItemClickListener {

    void onFeedbackItemClick(View view, T item);

    @SuppressWarnings("unchecked")
    @Override
    default void onItemClick(AbstractFeedbackPanel.FeedbackItem item) {
        onFeedbackItemClick(null, (T) item);
    }
}
