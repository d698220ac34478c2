/*
 * Simpler draggable floating ball with no expandable bar: an 82dp ball wrapper inside the page,
 * moved by translation. Touches inside the ball's bounds become a tap, reported to the presenter's
 * onFloatBarClick, or, past the touch slop, a drag clamped to the page that snaps to the nearer
 * side on release. The position is set on the first layout and reset to the same bottom-right spot
 * whenever the width changes.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import presenter.BasePresenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import config.ConfigHolder;
import app.sysinfo.DimenUtil;

public class SniffFloatPage extends IBaseFloatPageView {

    private SniffFloatBallWrapper ball;
    private SniffFloatBarPresenter presenter;

    private boolean hasLaidOut = false;
    private final int ballSize = DimenUtil.dpToPx(82.0f);
    private float downX = 0f;
    private float downY = 0f;
    private float lastX = 0f;
    private float lastY = 0f;
    private boolean pressed = false;
    private boolean dragging = false;
    private int touchSlop;

    public SniffFloatPage(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The background image is chosen by name from the config's default-style flag.
        ball = new SniffFloatBallWrapper(getContext(), ResourceUtil.getDrawableByName(ConfigHolder.getInstance().isDefaultStyle() ? "sniff_float_ball_bg.png" : "sniff_float_ball_blue_bg.png"));
        addView(ball, new FrameLayout.LayoutParams(ballSize, ballSize));
        hide();
        onThemeChanged();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SniffFloatBarPresenter) presenter;
    }

    @Override
    public void setCountTextVisibility(int visibility) {
        ball.setCountTextVisibility(visibility);
    }

    @Override
    public void setFloatBallCount(int count) {
        ball.setCount(count);
    }

    @Override
    public boolean isShowing() {
        return ball.getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        ball.show();
    }

    @Override
    public void hide() {
        ball.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        ball.refreshAppearance();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasLaidOut) {
            hasLaidOut = true;
            // First layout only: Y sits ballSize plus 80dp above the drag-area bottom, and X is at
            // the right edge.
            ball.setTranslationY(getDragAreaBottom() - ballSize - DimenUtil.dpToPx(80.0f));
            ball.setTranslationX(getMeasuredWidth() - ballSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Unlike the bar page, a width change resets Y as well, which returns the ball to its
        // starting corner.
        if (w != oldw) {
            ball.setTranslationY(getDragAreaBottom() - ballSize - DimenUtil.dpToPx(80.0f));
            ball.setTranslationX(getMeasuredWidth() - ballSize);
        }
    }

    private int getDragAreaBottom() {
        // Lowest Y of the drag area, 60dp above the page bottom.
        return getMeasuredHeight() - DimenUtil.dpToPx(60.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                pressed = false;
                if (isShowing() && ball.getVisibility() == VISIBLE) {
                    final float x = event.getX();
                    final float y = event.getY();
                    // The hit test compares against the translation and ballSize in page
                    // coordinates with strict bounds, so a touch exactly on an edge is not a
                    // press.
                    if ((x > ball.getTranslationX() && x < ball.getTranslationX() + ballSize)
                            && (y > ball.getTranslationY() && y < ball.getTranslationY() + ballSize)) {
                        pressed = true;
                        ball.animate().cancel();
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float x = ball.getTranslationX();
                    float y = ball.getTranslationY();
                    float targetX;
                    // Only X snaps; Y stays where the ball was released. E.g. width 1080, ball
                    // 246: X=500 is below 540, so it goes to 0, while X=600 goes to 834.
                    if (x < getMeasuredWidth() / 2) {
                        targetX = 0;
                    } else {
                        targetX = getMeasuredWidth() - 0 - ballSize;
                    }
                    ball.animate().translationX(targetX).setDuration(300).start();
                } else if (pressed && event.getAction() == MotionEvent.ACTION_UP && ball.getVisibility() == VISIBLE) {
                    if (presenter != null) {
                        presenter.onFloatBarClick();
                    }
                }
                dragging = false;
                pressed = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed && !dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // A drag starts once the finger moves more than touchSlop from the down point
                    // on either axis.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    // Incremental deltas from the previous event; X is clamped to [0, width -
                    // ballSize] and Y to [0, dragAreaBottom - ballSize].
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    float x = ball.getTranslationX() + dx;
                    if (x < 0) {
                        x = 0;
                    }
                    if (x > 0 + getMeasuredWidth() - ballSize) {
                        x = 0 + getMeasuredWidth() - ballSize;
                    }
                    float y = ball.getTranslationY() + dy;
                    if (y < 0) {
                        y = 0;
                    }
                    if (y > 0 + getDragAreaBottom() - ballSize) {
                        y = 0 + getDragAreaBottom() - ballSize;
                    }
                    ball.setTranslationX(x);
                    ball.setTranslationY(y);
                }
                // Updated on every move, even before a drag starts, so the first drag step doesn't
                // jump by the slop distance.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        ball.setFloatBallStyle(ballStyle);
    }

    @Override
    public boolean isDuringDrag() {
        return dragging;
    }
}
