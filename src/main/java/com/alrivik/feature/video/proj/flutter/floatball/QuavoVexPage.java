/*
 * Hosts the cast float ball on a full-page layer and moves it by touch. A press on the ball
 * becomes a click, or, once past the touch slop, a drag that keeps the ball within a 20 dp margin.
 * While dragging, the close bar slides up from the bottom. On release the ball snaps to the nearer
 * side edge, or, if dropped over the bar, it is hidden and the observer is told after a delay. The
 * ball's position lives only in the wrapper's translationX/Y.
 */
package com.alrivik.feature.video.proj.flutter.floatball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.proj.flutter.CastCloseBar;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

/**
 * @Description: 投屏浮球页面
 */
public class QuavoVexPage extends FrameLayout implements View.OnClickListener {
    private QuavoVexBallWrapper ballWrapper;
    private CastCloseBar closeBar;
    private boolean laidOut = false;
    /**
     * Used below as the ball's width and height for hit-testing and clamping.
     */
    private int ballSize = DimenUtil.dpToPx(60);

    private float downX = 0, downY = 0;
    private float lastX = 0, lastY = 0;
    private boolean ballPressed = false;
    private boolean dragging = false;
    private int edgeMargin = DimenUtil.dpToPx(20);
    private int touchSlop;

    public QuavoVexPage(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        closeBar = new CastCloseBar(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(99)
        );
        params.gravity = Gravity.BOTTOM;
        addView(closeBar, params);
        ballWrapper = new QuavoVexBallWrapper(getContext());
        // Added without gravity, so it sits at the top-left and its translation equals its offset
        // in the page, which the hit test relies on.
        addView(
                ballWrapper,
                new LayoutParams(ballSize, ballSize)
        );
    }

    public void hideBall() {
        ballWrapper.setVisibility(GONE);
    }

    public void showBall() {
        ballWrapper.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (observer != null) {
            observer.onBallClicked();
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        // Runs once; later layout passes keep the current translations, so a dragged ball is not
        // moved back.
        if (!laidOut) {
            laidOut = true;
            // 浮球放到左下角
            ballWrapper.setTranslationY(getMeasuredHeight() - ballSize - DimenUtil.dpToPx(90));
            ballWrapper.setTranslationX(DimenUtil.dpToPx(20));
            // 关闭按钮放到下方, 不显示
            closeBar.setAlpha(0);
            // Moving the bottom-aligned bar down by its own height puts it just below the page
            // edge, which is where the drag animation slides it up from.
            closeBar.setTranslationY(closeBar.getMeasuredHeight());
        }
    }

    public void onThemeChanged() {
        if (ballWrapper != null) {
            ballWrapper.applyTheme();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                ballPressed = false;
                // 检测按下是否在浮球区域，若在，则处理
                float eventX = event.getX();
                float eventY = event.getY();
                boolean dispatched = false;
                if (eventX > ballWrapper.getTranslationX()
                        && eventX < ballWrapper.getTranslationX() + ballSize
                        && eventY > ballWrapper.getTranslationY()
                        && eventY < ballWrapper.getTranslationY() + ballSize
                ) {
                    dispatched = true;
                    ballPressed = true;
                    // Cancels a running edge snap, so the drag starts from where the ball is now
                    // instead of the animation pulling it onward.
                    ballWrapper.animate().cancel();
                }
                // Outside the ball the default handling decides; if it returns false, Android
                // sends no further events of this gesture to the page.
                return dispatched || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (ballPressed && !dragging) {
                    float distanceX = event.getX() - downX;
                    float distanceY = event.getY() - downY;
                    // 超出滚动距离
                    if (Math.abs(distanceX) > touchSlop
                            || Math.abs(distanceY) > touchSlop) {
                        dragging = true;
                        // Cancelling first keeps a hide animation that is still running from
                        // competing with the show animation.
                        closeBar.animate().cancel();
                        closeBar.animate().alpha(1).translationY(0).setDuration(300).start();
                    }
                }
                if (dragging) {
                    // Deltas are measured from the previous event, and lastX/lastY update on every
                    // move, so the distance covered before the slop was passed is never applied to
                    // the ball.
                    float moveX = event.getX() - lastX;
                    float moveY = event.getY() - lastY;
                    // 横轴平移
                    float newX = ballWrapper.getTranslationX() + moveX;
                    if (newX < edgeMargin) {
                        newX = edgeMargin;
                    }
                    if (newX > getMeasuredWidth() - edgeMargin - ballSize) {
                        // Example: width 1080, edgeMargin 60 and ballSize 180 allow X from 60 to
                        // 840 px.
                        newX = getMeasuredWidth() - edgeMargin - ballSize;
                    }
                    // 纵轴偏移
                    float newY = ballWrapper.getTranslationY() + moveY;
                    if (newY < edgeMargin) {
                        newY = edgeMargin;
                    }
                    if (newY > getMeasuredHeight() - edgeMargin - ballSize) {
                        newY = getMeasuredHeight() - edgeMargin - ballSize;
                    }
                    // 重新排版
                    ballWrapper.setTranslationX(newX);
                    ballWrapper.setTranslationY(newY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float translationX = ballWrapper.getTranslationX();
                    // 拖到底部关闭区域则隐藏浮球并延时通知，否则吸附到最近的左右边缘
                    if (ballWrapper.getTranslationY() > getMeasuredHeight() - closeBar.getMeasuredHeight() - ballSize/2) {
                        ballWrapper.setVisibility(GONE);
                        // The 300 ms delay equals the duration of the bar's hide animation started
                        // below.
                        ThreadManager.postDelayed(2, () -> {
                            if (observer != null) {
                                observer.onBallDropped();
                            }
                        }, 300L);
                    } else {
                        // Compares the ball's left edge with the page middle: at width 1080, X 539
                        // snaps to 60 and X 540 snaps to 840.
                        float targetX = translationX < getMeasuredWidth()/2 ? edgeMargin : (getMeasuredWidth() - edgeMargin - ballSize);
                        ballWrapper.animate().translationX(targetX).setDuration(300).start();
                    }
                    closeBar.animate().cancel();
                    closeBar.animate().alpha(0).translationY(closeBar.getMeasuredHeight()).setDuration(300).start();
                } else if (ballPressed && event.getAction() == MotionEvent.ACTION_UP) {
                    // Only an up event without movement counts as a click here; a cancel does
                    // not, although it shares this branch with the up event.
                    onClick(ballWrapper);
                }
                dragging = false;
                ballPressed = false;
                return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Null until setQuavoVexPageObserver is called, and every call site checks it for null first.
     */
    private QuavoVexPageObserver observer = null;
    public interface QuavoVexPageObserver {
        void onBallClicked();
        void onBallDropped();
    }
    public void setQuavoVexPageObserver(QuavoVexPageObserver observer) {
        this.observer = observer;
    }
}
