package com.alrivik.feature.video.player.view.anthology;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container of the anthology lists: the list is added as a child, the header view
 * (setHeaderView) sits above it. Dragging down while the list is at its top pulls the list down and
 * reveals the header; releasing past the header's height starts a refresh, which the owner ends
 * with finishRefresh once the earlier episodes are loaded.
 */
public class VideoAnthologyLayout extends FrameLayout {

    /** Header states, as the header view reads them. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    /** The header view's side: it follows the pull and the refresh. */
    public interface PullRefreshListener {
        void onRefreshStateChanged(int state);

        void onPullReset();

        void onRefreshCancel();

        void onRefreshDone();

        void hideRefresh();
    }

    /** The owner's side: called once per refresh started by a pull. */
    public interface OnRefreshListener {
        void onRefresh(boolean pullUp);
    }

    private static final long RESET_DURATION = 200L;

    private View headerView;
    private OnRefreshListener refreshListener;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int offset;
    private int state = STATE_IDLE;
    private ValueAnimator offsetAnimator;

    public VideoAnthologyLayout(Context context) {
        this(context, null);
    }

    public VideoAnthologyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the header; it is laid out at the top, above the list, and moves with the pull. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            ViewGroup.LayoutParams source = header.getLayoutParams();
            int height = source != null ? source.height : LayoutParams.WRAP_CONTENT;
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            applyOffset(offset);
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Ends a running refresh: the header is told, the list slides back and the header hides. */
    public void finishRefresh() {
        if (state != STATE_REFRESHING) {
            return;
        }
        PullRefreshListener header = headerListener();
        if (header != null) {
            header.onRefreshDone();
        }
        resetTo();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's height is known only now, so its hidden position is set again.
        applyOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                    if (offsetAnimator != null) {
                        // The new pull takes over from a running reset, without its end actions.
                        offsetAnimator.removeAllListeners();
                        offsetAnimator.cancel();
                        state = STATE_IDLE;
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
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The list follows the finger at half speed, never above its resting place.
                applyOffset(Math.max(0, offset + (int) (dy / 2)));
                setState(offset >= headerHeight() ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    PullRefreshListener header = headerListener();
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
        setState(STATE_REFRESHING);
        animateOffset(headerHeight(), null);
        if (refreshListener != null) {
            // The pull at the top asks for the episodes before the loaded ones.
            refreshListener.onRefresh(true);
        }
    }

    private void resetTo() {
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                state = STATE_IDLE;
                PullRefreshListener header = headerListener();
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
        PullRefreshListener header = headerListener();
        if (header != null) {
            header.onRefreshStateChanged(newState);
        }
    }

    private void animateOffset(int target, final Runnable end) {
        if (offsetAnimator != null) {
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
                child.setTranslationY(value - headerHeight());
            } else {
                child.setTranslationY(value);
            }
        }
    }

    private int headerHeight() {
        if (headerView == null) {
            return 0;
        }
        int measured = headerView.getMeasuredHeight();
        if (measured > 0) {
            return measured;
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == VISIBLE) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private PullRefreshListener headerListener() {
        return headerView instanceof PullRefreshListener ? (PullRefreshListener) headerView : null;
    }
}
