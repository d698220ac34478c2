/*
 * Base floating view that hosts a draggable child ball and reports taps on it. A touch that goes
 * down inside the ball's bounds claims the gesture. Movement past the system touch slop turns it
 * into a drag that moves the ball by translation within margins. On release the ball either snaps
 * to the nearer side with a short animation or, if no drag happened, the touch counts as a click.
 * The first layout places the ball at the lower right. containerWidth and containerHeight are not
 * set here, so the bounds math relies on a subclass assigning them.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import presenter.BasePresenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public abstract class AudioFloatPageView extends FrameLayout implements AudioFloatPageContract.IView {

    private static final String TAG = "AudioFloatPageView";

    public static final int AUDIO_STATE_LOADING = 0;

    public static final int AUDIO_STATE_PLAYING = 1;

    public static final int AUDIO_STATE_PAUSE = 2;

    protected AudioFloatPageContract.IPresenter presenter;

    protected View container;

    /**
     * Starts as paused; nothing in this class changes it.
     */
    protected int audioState = AUDIO_STATE_PAUSE;

    protected int containerWidth;

    protected int containerHeight;

    private boolean mFirstLayout = true;

    /**
     * Horizontal gap kept between the ball and both side edges; zero, so the ball can sit flush
     * with either side.
     */
    private int mMinMarginX = 0;

    /**
     * Set to 20dp in the constructor and kept at both the top and the bottom during drags.
     */
    private int mMinMarginY;

    /**
     * Down coordinates mark where the gesture started, for the slop check; the last coordinates
     * hold the previous event, for per-move deltas.
     */
    private float mDownX = 0;

    private float mDownY = 0;

    private float mLastX = 0;

    private float mLastY = 0;

    private boolean mDuringDrag = false;

    private int mTouchSlop;

    /**
     * True only when the current gesture went down inside the ball; only such gestures can become
     * a click or a drag.
     */
    private boolean mTouchContainer = false;

    /**
     * Moves the ball by the pointer delta, clamping the translation between the margin and the far
     * edge minus the ball's size. Example: width 1080, containerWidth 150 and zero X margin hold
     * translation X in 0..930.
     */
    private void drag(float dx, float dy) {
        float nextMgX = container.getTranslationX() + dx;
        if (nextMgX < mMinMarginX) {
            nextMgX = mMinMarginX;
        }
        if (nextMgX > getMeasuredWidth() - mMinMarginX - containerWidth) {
            nextMgX = getMeasuredWidth() - mMinMarginX - containerWidth;
        }

        float nextMgY = container.getTranslationY() + dy;
        if (nextMgY < mMinMarginY) {
            nextMgY = mMinMarginY;
        }
        if (nextMgY > getMeasuredHeight() - mMinMarginY - containerHeight) {
            nextMgY = getMeasuredHeight() - mMinMarginY - containerHeight;
        }
        container.setTranslationX(nextMgX);
        container.setTranslationY(nextMgY);
    }

    /**
     * Snaps by the ball's center. Example: width 1080 and a 150-wide ball at x 300 give a center
     * of 375, which is under 540, so the ball goes left. The stick hook is called before the 200
     * ms animation starts.
     */
    private void handleDrop() {
        float targetX;
        if (((int) container.getTranslationX() + containerWidth / 2) < (getMeasuredWidth() / 2)) {
            targetX = mMinMarginX;
            onStickToLeft();
        } else {
            onStickToRight();
            targetX = getMeasuredWidth() - mMinMarginX - containerWidth;
        }
        container.animate().translationX(targetX).setDuration(200).start();
    }

    /**
     * Tests view-local touch coordinates against the ball's translated rectangle; edges are
     * exclusive, so a touch exactly on the border misses.
     */
    private boolean isTouchDownInBall(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        return downX > container.getTranslationX()
                && downX < container.getTranslationX() + containerWidth
                && downY > container.getTranslationY()
                && downY < container.getTranslationY() + containerHeight;
    }

    /**
     * 登记点击事件
     */
    public void onClickEvent(MotionEvent event) {

    }

    /**
     * 当悬浮球被拖动时回调
     */
    public void onMove() {

    }

    /**
     * 在悬浮球吸到屏幕左边时的回调，可以重写此方法，并更新图标
     */
    public void onStickToLeft() {

    }

    /**
     * 在悬浮球吸到屏幕右边时的回调，可以重写此方法，并更新图标
     */
    public void onStickToRight() {

    }

    public AudioFloatPageView(@NonNull Context context) {
        super(context);
        int screenDensity = ResourceUtil.sScreenDensity;
        // Margins and slop are set before initViews builds the container, and onThemeChanged runs
        // last, after the container exists.
        mMinMarginY = DimenUtil.dpToPx(20.0F);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initViews(context);
        onThemeChanged();
    }

    public void initViews(Context context) {
        container = new View(context);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (AudioFloatPageContract.IPresenter) basePresenter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once. It places the ball at the right margin and 138dp above the bottom edge.
        if (mFirstLayout) {
            mFirstLayout = false;
            // mLastX and mLastY are reused here as the starting position; the next ACTION_DOWN
            // overwrites them before drag() reads them.
            mLastX = getMeasuredWidth() - containerWidth - mMinMarginX;
            int screenDensity = ResourceUtil.sScreenDensity;
            mLastY = getMeasuredHeight() - containerHeight - DimenUtil.dpToPx(138.0F);
            container.setTranslationX(mLastX);
            container.setTranslationY(mLastY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mDuringDrag = false;
                mTouchContainer = false;
                // Only downs inside the ball are consumed here; other downs get the FrameLayout
                // default handling.
                if (isTouchDownInBall(event)) {
                    mTouchContainer = true;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up. A drag ends with a snap, and a gesture that started
                // in the ball but never passed the slop counts as a click.
                if (mDuringDrag) {
                    handleDrop();
                } else if (mTouchContainer) {
                    onClickEvent(event);
                }
                mDuringDrag = false;
                mTouchContainer = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchContainer) {
                    if (!mDuringDrag) {
                        // Distance is measured from the down point rather than the last event, so
                        // slow moves still add up to a drag.
                        float deltaDownX = event.getX() - mDownX;
                        float deltaDownY = event.getY() - mDownY;
                        if (Math.abs(deltaDownX) > mTouchSlop
                                || Math.abs(deltaDownY) > mTouchSlop) {
                            mDuringDrag = true;
                            onMove();
                        }
                    }
                }
                if (mDuringDrag) {
                    // Once dragging, each move shifts the ball by the change since the previous
                    // event.
                    drag(event.getX() - mLastX, event.getY() - mLastY);
                }
                // Updated on every move, even before a drag starts, so the first drag step uses
                // the preceding event rather than the down point.
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        // show refreshes the theme after making the page visible; hide does not.
        onThemeChanged();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        container.setVisibility(GONE);
    }

}
