/*
 * Vertical LinearLayout that wraps one content view and lets the user pull it down once the
 * subclass reports, through isReadyForPull, that it is at its top. onInterceptTouchEvent watches
 * moves from the down point and takes over the gesture once a mainly downward drag passes the
 * touch slop. onTouchEvent then moves the content through a negative scrollY, with resistance that
 * grows toward getOverScrollDist. On release, a reused animator runs from the scroll offset back
 * to 0. The dragging flag and the last touch position are shared between the two touch methods.
 */
package com.alrivik.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * A {@link LinearLayout} that wraps a pullable {@link View} and lets it be pulled down
 * ("Pull to Play"), springing back once the drag ends.
 */
public abstract class AbstractPull2PlayViewWrapper extends LinearLayout {

    private boolean pullToPlayEnabled;
    private View pullableView;
    private float touchSlop;
    /**
     * Last touch point; during interception it stays at the down point until a drag starts, so
     * each move is measured from there.
     */
    private float lastTouchY;
    private float lastTouchX;
    /**
     * Set once a pull has been recognised; while it is set, every event except a down is
     * intercepted, and up or cancel clears it.
     */
    private boolean dragging;
    private ValueAnimator playAnimator;

    public AbstractPull2PlayViewWrapper(Context context, View contentView) {
        super(context);

        setOrientation(VERTICAL);
        setClipToPadding(false);
        setEnablePullToPlay(true);

        pullableView = contentView;
        // -1, -1 is MATCH_PARENT for both width and height.
        addView(pullableView, -1, -1);

        ViewConfiguration config = ViewConfiguration.get(context);
        // The slop is at least 5 pixels even on screens where the system value is smaller.
        this.touchSlop = Math.max(config.getScaledTouchSlop(), 5.0f);
    }

    protected float getOverScrollDist() {
        // The pull limit is a fifth of the height; a 1000 px view allows about 200 px of pull.
        return getHeight() * 0.2f;
    }

    protected View getPullableView() {
        return pullableView;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!isPullToPlayEnabled()) {
            return false;
        }

        final int action = ev.getAction();

        // Up and cancel end any drag and leave the events to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            this.dragging = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN && this.dragging) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = ev.getY(), handleX = ev.getX();
                    final float diff, absDiff;
                    final float diffHandleX, absDiffHandleX;

                    diff = y - lastTouchY;
                    diffHandleX = handleX - lastTouchX;

                    absDiff = Math.abs(diff);
                    absDiffHandleX = Math.abs(diffHandleX);

                    // For example, with a slop of 8, a move of dy = 20 and dx = 6 starts a drag,
                    // but dy = 20 and dx = 12 does not, since 20 is not more than twice 12.
                    if (diff > 0
                            && absDiff > touchSlop
                            && absDiff > absDiffHandleX * 2
                            && (absDiffHandleX <= touchSlop || absDiffHandleX <= absDiff * 2)) {
                        // The user must be dragging more than the touch slop, have dragged
                        // more vertically than horizontally and be scrolling down
                        lastTouchY = y;
                        lastTouchX = handleX;
                        this.dragging = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final float initialY = ev.getY();
                final float initialX = ev.getX();

                lastTouchY = initialY;
                lastTouchX = initialX;
                this.dragging = false;
                break;
            }
        }

        return this.dragging;
    }

    public abstract boolean isReadyForPull();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToPlayEnabled()) {
            return false;
        }

        // Touches starting at a screen edge are ignored
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    return false;
                }

                final float y = event.getY();
                final float diff;

                diff = y - lastTouchY;
                lastTouchY = event.getY();
                lastTouchX = event.getX();

                // A positive scroll offset is not moved by the pull; only offsets at or below 0
                // are handled.
                if (getScrollY() > 0) {
                    break;
                }

                // Damping shrinks as the pull grows: with a limit of 200 and scrollY at -100 the
                // factor is 0.5, so a 30 px finger move adds 15 px. The factor reaches 0 at the
                // limit, where the pull stops growing.
                float scaleOfLayout = Math.min(1f, 1f - Math.abs(getScrollY()) / getOverScrollDist());
                float diffScaled = Math.round(diff * scaleOfLayout);
                // min(0, ...) keeps the offset at or below 0, so dragging back up cannot push the
                // content past its rest position.
                setScrollY(Math.min(0, Math.round(getScrollY() - diffScaled)));
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Returning false on down when not ready means this view does not receive the rest
                // of that gesture.
                if (!isReadyForPull()) {
                    return false;
                }
                final float initialMotionY = event.getY();
                final float initialMotionX = event.getX();

                lastTouchY = initialMotionY;
                lastTouchX = initialMotionX;
                break;
            }

            // When the drag ends, animate the view back to its resting position
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Nothing is animated when the content is already at rest or a return animation is
                // still running.
                if (getScrollY() == 0 || isPlaying()) {
                    break;
                }
                // A single animator is created lazily and reused, running for 330 ms with an
                // accelerate-then-decelerate curve.
                if (playAnimator == null) {
                    playAnimator = new ValueAnimator();
                    playAnimator.setDuration(330);
                    playAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    playAnimator.addUpdateListener(new TransformListener(this));
                }
                // Each run starts from the offset at release time; the values are passed to the
                // TransformListener on every frame.
                playAnimator.setIntValues(getScrollY(), 0);
                playAnimator.start();
                break;
            }
            default:
                return false;
        }

        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Keep intercepting while the pullable view is ready to be pulled
        if (disallowIntercept && isReadyForPull()) {
            // Children therefore cannot block this wrapper from taking a pull while the content is
            // at its top; at other times the request goes up as usual.
            return;
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * By calling this you can enable or disable the "Pull to Play" ability of the
     * implementing View.
     *
     * @param enable Whether Pull To Play should be used
     */
    public void setEnablePullToPlay(boolean enable) {
        pullToPlayEnabled = enable;
    }

    private boolean isPlaying() {
        return playAnimator != null && playAnimator.isRunning();
    }

    private boolean isPullToPlayEnabled() {
        return pullToPlayEnabled;
    }
}
