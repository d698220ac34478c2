/*
 * Feedback panel offering six fixed screen-projection issues. It works like the playback feedback
 * panel, but logs the tapped label through ProjLog and reports message 23009 with the
 * ProjectionFeedbackItemInfo under key 16. It also sets its own height. setObserver must come
 * before the first tap, since sendFeedbackClick calls the observer with no null check.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.proj.ProjLog;

import java.util.ArrayList;
import java.util.List;

import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.sysinfo.DimenUtil;

public class VideoProjectionFeedbackPanel extends AbstractFeedbackPanel {

    private MessageHandler observer;

    public VideoProjectionFeedbackPanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_PROJECTION_FEEDBACK_PANEL.getId());
        setFeedbackItemList(getFeedbackItemList());
        setFeedbackItemClickListener(new VideoProjectionFeedbackItemListener());
    }

    @Override
    public int getPanelHeight() {
        // When shown from the bottom the panel is 380dp tall; otherwise it takes the full height.
        // Width is left to the base class.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx((float) 380) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Stores desc as the visible label and the info object itself as data for the click handler.
     */
    private FeedbackItem createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo feedbackItemInfo) {
        FeedbackItem feedbackItem = new FeedbackItem();
        int value = feedbackItemInfo.value;
        feedbackItem.label = feedbackItemInfo.desc;
        feedbackItem.data = feedbackItemInfo;
        return feedbackItem;
    }

    /**
     * Five numbered issues come first, then ISSUE_OTHER as the last row.
     */
    private List<FeedbackItem> getFeedbackItemList() {
        List<FeedbackItem> feedbackItemList = new ArrayList<>();
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_0));
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_1));
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_2));
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_3));
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_4));
        feedbackItemList.add(createFeedbackItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_OTHER));
        return feedbackItemList;
    }

    private class VideoProjectionFeedbackItemListener implements IFeedbackItemClickListener<FeedbackItem> {
        @Override
        public void onFeedbackItemClick(View view, FeedbackItem item) {
            // The label is logged before the message is sent, so the log entry appears even if the
            // observer call then fails.
            ProjLog.i("VideoProjectionFeedbackPanel", "click item:" + item.label);
            // Every item's data was set from a ProjectionFeedbackItemInfo in createFeedbackItem,
            // so this cast matches.
            sendFeedbackClick(VideoProjectionFeedbackPanel.this, (VideoConstant.ProjectionFeedbackItemInfo) item.data);
        }
    }

    /**
     * Sends the chosen feedback item to the observer (message 23009, key 16).
     */
    static void sendFeedbackClick(VideoProjectionFeedbackPanel panel, VideoConstant.ProjectionFeedbackItemInfo info) {
        // Pooled message data is filled, delivered and recycled within this method, so the
        // observer can only read it during handleMessage.
        MessageData data = MessageData.obtain();
        data.put(16, info);
        panel.observer.handleMessage(23009, data, null);
        data.recycle();
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }
}
