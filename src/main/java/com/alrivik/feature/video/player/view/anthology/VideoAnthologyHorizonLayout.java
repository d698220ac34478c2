package com.alrivik.feature.video.player.view.anthology;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container of the horizontal anthology list (the landscape panel): the list is
 * added as a child, the header view (setHeaderView) sits at its start. Dragging towards the end
 * while the list is at its first item pulls the list along and reveals the header; releasing past
 * the header's width starts a refresh, which the owner ends with finishRefresh once the earlier
 * episodes are loaded. The header is told the states through {@link VideoAnthologyLayout.PullRefreshListener},
 * as in the vertical {@link VideoAnthologyLayout}.
 */
public class VideoAnthologyHorizonLayout extends FrameLayout {

    /** The owner's side: called once per refresh started by a pull. */
    public interface OnHorizonActionListener {
        void onRefresh(boolean pullStart);
    }

    private static final long RESET_DURATION = 200L;

    private View headerView;
    private OnHorizonActionListener refreshListener;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int offset;
    private int state = VideoAnthologyLayout.STATE_IDLE;
    private ValueAnimator offsetAnimator;

    public VideoAnthologyHorizonLayout(Context context) {
        this(context, null);
    }

    public VideoAnthologyHorizonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyHorizonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the header; it is laid out at the start, before the list, and moves with the pull. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            ViewGroup.LayoutParams source = header.getLayoutParams();
            int width = source != null ? source.width : LayoutParams.WRAP_CONTENT;
            LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            addView(header, params);
            applyOffset(offset);
        }
    }

    public void setRefreshListener(OnHorizonActionListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == VideoAnthologyLayout.STATE_REFRESHING;
    }

    /** Ends a running refresh: the header is told, the list slides back and the header hides. */
    public void finishRefresh() {
        if (state != VideoAnthologyLayout.STATE_REFRESHING) {
            return;
        }
        VideoAnthologyLayout.PullRefreshListener header = headerListener();
        if (header != null) {
            header.onRefreshDone();
        }
        resetTo();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's width is known only now, so its hidden position is set again.
        applyOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == VideoAnthologyLayout.STATE_REFRESHING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && dx > touchSlop && !contentCanScrollBack()) {
                    dragging = true;
                    lastX = ev.getX();
                    if (offsetAnimator != null) {
                        // The new pull takes over from a running reset, without its end actions.
                        offsetAnimator.removeAllListeners();
                        offsetAnimator.cancel();
                        state = VideoAnthologyLayout.STATE_IDLE;
                    }
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // The list follows the finger at half speed, never before its resting place.
                applyOffset(Math.max(0, offset + (int) (dx / 2)));
                setState(offset >= headerWidth() ? VideoAnthologyLayout.STATE_RELEASE_TO_REFRESH : VideoAnthologyLayout.STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == VideoAnthologyLayout.STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    VideoAnthologyLayout.PullRefreshListener header = headerListener();
                    if (header != null && offset > 0) {
                        header.onRefreshCancel();
                    }
                    resetTo();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        setState(VideoAnthologyLayout.STATE_REFRESHING);
        animateOffset(headerWidth(), null);
        if (refreshListener != null) {
            // The pull at the start asks for the episodes before the loaded ones.
            refreshListener.onRefresh(true);
        }
    }

    private void resetTo() {
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                state = VideoAnthologyLayout.STATE_IDLE;
                VideoAnthologyLayout.PullRefreshListener header = headerListener();
                if (header != null) {
                    header.hideRefresh();
                    header.onPullReset();
                }
            }
        });
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        VideoAnthologyLayout.PullRefreshListener header = headerListener();
        if (header != null) {
            header.onRefreshStateChanged(newState);
        }
    }

    private void animateOffset(int target, final Runnable end) {
        if (offsetAnimator != null) {
            offsetAnimator.removeAllListeners();
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(offset, target);
        offsetAnimator.setDuration(RESET_DURATION);
        offsetAnimator.addUpdateListener(animation -> applyOffset((Integer) animation.getAnimatedValue()));
        if (end != null) {
            offsetAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        offsetAnimator.start();
    }

    private void applyOffset(int value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                child.setTranslationX(value - headerWidth());
            } else {
                child.setTranslationX(value);
            }
        }
    }

    private int headerWidth() {
        if (headerView == null) {
            return 0;
        }
        int measured = headerView.getMeasuredWidth();
        if (measured > 0) {
            return measured;
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        return lp != null && lp.width > 0 ? lp.width : 0;
    }

    private boolean contentCanScrollBack() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == VISIBLE) {
                return child.canScrollHorizontally(-1);
            }
        }
        return false;
    }

    private VideoAnthologyLayout.PullRefreshListener headerListener() {
        return headerView instanceof VideoAnthologyLayout.PullRefreshListener ? (VideoAnthologyLayout.PullRefreshListener) headerView : null;
    }
}
