/*
 * Feedback panel offering seven fixed playback issues, which the base class shows and reports
 * clicks for. A tap wraps the item's PlayFeedbackItemInfo under key 16 in a pooled MessageData and
 * hands it to the observer as message 23003. setObserver must be called before any item is tapped,
 * because sendFeedbackClick calls the observer without checking it.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.ViewId;

import java.util.ArrayList;
import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

public class VideoPlayFeedbackPanel extends AbstractFeedbackPanel {
    private MessageHandler observer;

    public VideoPlayFeedbackPanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_FEEDBACK_PANEL.getId());
        setFeedbackItemList(getFeedbackItemList());
        setFeedbackItemClickListener(new VideoPlayFeedbackItemListener());
    }

    /**
     * The label comes from desc, and data keeps the original info object so the click handler can
     * cast it back.
     */
    private FeedbackItem createFeedbackItem(VideoConstant.PlayFeedbackItemInfo feedbackItemInfo) {
        FeedbackItem feedbackItem = new FeedbackItem();
        int value = feedbackItemInfo.value;
        feedbackItem.label = feedbackItemInfo.desc;
        feedbackItem.data = feedbackItemInfo;
        return feedbackItem;
    }

    /**
     * List order is display order: ISSUE_0 to ISSUE_5, then ISSUE_OTHER last.
     */
    private List<FeedbackItem> getFeedbackItemList() {
        List<FeedbackItem> feedbackItemList = new ArrayList<>();
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_0));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_1));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_2));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_3));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_4));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_5));
        feedbackItemList.add(createFeedbackItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_OTHER));
        return feedbackItemList;
    }

    private class VideoPlayFeedbackItemListener implements IFeedbackItemClickListener<FeedbackItem> {
        @Override
        public void onFeedbackItemClick(View view, FeedbackItem item) {
            // The cast holds because every item's data is set in createFeedbackItem from a
            // PlayFeedbackItemInfo.
            sendFeedbackClick(VideoPlayFeedbackPanel.this, (VideoConstant.PlayFeedbackItemInfo) item.data);
        }
    }

    /**
     * Sends the chosen feedback item to the observer (message 23003, key 16).
     */
    static void sendFeedbackClick(VideoPlayFeedbackPanel panel, VideoConstant.PlayFeedbackItemInfo info) {
        // The message object is taken from a pool and recycled right after handleMessage returns,
        // so the observer must not keep data past that call.
        MessageData data = MessageData.obtain();
        data.put(16, info);
        panel.observer.handleMessage(23003, data, null);
        data.recycle();
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

}
