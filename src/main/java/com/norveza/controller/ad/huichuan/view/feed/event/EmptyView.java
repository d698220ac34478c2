/*
 * Zero-size marker view placed inside an ad container to watch that container's exposure and to
 * hold the lists of views carrying the ad's click listeners. Attaching it to a window starts a
 * loop of what 1 messages, and detaching stops it. The first exposed check stops the loop and,
 * through the ClickBindingCallback, reports the show and calls onAdShow.
 */
package com.norveza.controller.ad.huichuan.view.feed.event;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.ads.AdConfig2;
import app.log.DebugLog2;
import com.norveza.controller.ad.huichuan.utils.MessageHandler;
import gm.AdViewVisibility;

import java.util.List;

public class EmptyView extends View implements MessageHandler.MessageListener {
    private int adType;

    /**
     * Must be a FeedAdEventHandler.ClickBindingCallback, because handleMessage casts it to read
     * the owner and listener.
     */
    private EmptyViewCallback callback;

    private Context context;

    private View hostView;

    /**
     * Polling messages go through this handler, which is built with this view as its listener.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * True while a poll is pending; it stops repeated attaches from starting a second loop and
     * makes leftover messages do nothing after a stop.
     */
    private boolean polling = false;

    private List<View> clickViews;
    private List<View> creativeViews;

    public EmptyView(Context context, View hostView) {
        super(context);
        this.context = context;
        this.hostView = hostView;
        // Zero width and height keep the marker from taking space in the container's layout.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void clearClickListeners() {
        // Unbinds the previously stored lists, so views from an earlier binding stop triggering
        // clicks.
        bindClickListeners(clickViews, null);
        bindClickListeners(creativeViews, null);
    }

    public interface EmptyViewCallback {
    }

    public void bindClickListeners(List<View> viewList, OnClickListener listener) {
        // A null or empty list does nothing; a null listener removes the existing ones.
        if (viewList != null && !viewList.isEmpty()) {
            for (View v : viewList) {
                v.setOnClickListener(listener);
            }
        }
    }

    // Checks the host view's exposure once a second until it counts as shown
    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        if (!polling) {
            return;
        }
        // Exposure is judged on the host container, not on this zero-size view.
        if (AdViewVisibility.isViewExposed(this.hostView, 20, adType)) {
            if(polling) {
                polling = false;
                handler.removeCallbacksAndMessages(null);
            }

            if (callback != null) {
                FeedAdEventHandler.ClickBindingCallback clickBindingCallback = (FeedAdEventHandler.ClickBindingCallback) callback;
                FeedAdEventHandler adEventHandler = clickBindingCallback.owner;

                adEventHandler.reportShow();

                if (clickBindingCallback.listener != null) {
                    clickBindingCallback.listener.onAdShow(clickBindingCallback.owner.feedAd);
                }
                if (AdConfig2.isDebugMode()) {
                    DebugLog2.trace("ViewForInteractionHandler", "【HC】【Feed】viewgroup onShow");
                }
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching again after a show restarts polling, so the show can be reported once more.
        if (!polling) {
            polling = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (polling) {
            polling = false;
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCallBack(EmptyViewCallback emptyViewCallback) {
        this.callback = emptyViewCallback;
    }

    public void setRefClickViews(List<View> clickViews) {
        this.clickViews = clickViews;
    }

    public void setRefCreativeViews(@Nullable List<View> creativeViews) {
        this.creativeViews = creativeViews;
    }
}
