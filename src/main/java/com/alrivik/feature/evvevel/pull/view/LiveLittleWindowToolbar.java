/*
 * Draws a floating little-window overlay for a video player: a rounded white outline, a close
 * button at the top right and a rotating loading indicator. Touches become drags, flings, closes
 * or maximizes through LittleWindowController and LittleWindowPosition. Player callbacks flip the
 * playing and loading flags, and ToolbarHandler runs delayed messages that show or hide the
 * indicator and refresh the window position. In the floating state a release either closes or
 * maximizes. Otherwise a gesture that starts with ACTION_DOWN drags the window and ends on
 * ACTION_UP with a rebound, a close or a maximize. reset clears playback state, the controller and
 * the velocity tracker.
 */
package com.alrivik.feature.evvevel.pull.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.MelvaLor.Apollo.MediaPlayer;
import com.uc.apollo.media.LittleWindowController;
import com.uc.apollo.media.LittleWindowToolbar;
import com.uc.apollo.media.base.Resources;
import com.uc.apollo.media.impl.MediaPlayerBase;
import com.uc.apollo.media.service.LittleWindowActionStatistic;
import com.uc.apollo.media.service.LittleWindowPosition;
import com.uc.apollo.media.service.LittleWindowStateStatistic;
import com.uc.apollo.media.service.LogStrategy;
import com.uc.apollo.media.widget.ImageViewEx;
import com.uc.apollo.util.Util;

import java.lang.ref.WeakReference;

public class LiveLittleWindowToolbar extends FrameLayout implements LittleWindowToolbar {

    private static final boolean LOG_ENABLE = LogStrategy.ENABLE;
    private final static int closeSize = Util.dip2px(24);  // 关闭按钮大小
    private final static int loadingSize = Util.dip2px(26); // loading 圈大小
    /**
     * With the 24 dp button this gives a 32 dp square at the top-right corner; a release inside it
     * closes the window instead of maximizing.
     */
    private final static int cornerSize = closeSize + Util.dip2px(8); // 关闭按钮触发区域大小

    // 移动距离的阈值, 未超过时抬起视为点击
    private final static int moveSlop = Util.dip2px(3);
    /**
     * Compared with velocities from computeCurrentVelocity(400), which are pixels per 400 ms. For
     * example, if dip2px(100) gives 300 px, a release slower than 100 px per 400 ms on both axes
     * counts as no fling.
     */
    private final static int flingSpeedX = Util.dip2px(100) / 3;
    private final static int flingSpeedY = flingSpeedX;

    private enum TouchEventStatus {IDLE, RESIZE, MOVING}
    /**
     * Per-gesture flags, cleared on each ACTION_DOWN and reported to statistic once by
     * resetTouchState.
     */
    private class TouchState {
        public boolean moved;
        public boolean enlarged;
        public boolean shrunk;
    }
    private LittleWindowActionStatistic statistic = LittleWindowActionStatistic.Factory.getInstance();

    private LittleWindowController controller;
    private final boolean cornerEnabled;
    private final ToolbarHandler handler = new ToolbarHandler(this);
    private ImageViewEx loadingView;
    private ImageView closeButton;
    private VelocityTracker velocityTracker;

    private boolean playing;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean loading;
    private int lastPosition;
    private long downTime;
    /**
     * Starts as neither "floating" nor "normal", so touches take the drag path until onFloating is
     * called.
     */
    private String windowState = "quark_live";
    private TouchState touchState = new TouchState();
    private TouchEventStatus touchStatus = TouchEventStatus.IDLE;
    private int pointerCount;
    private boolean multiTouch;
    private float downRawX;
    private float downRawY;

    /**
     * Holds the toolbar weakly so delayed messages queued here do not keep the view alive; once it
     * has been collected, messages are ignored.
     */
    private static class ToolbarHandler extends Handler {
        WeakReference<LiveLittleWindowToolbar> toolbarRef;
        ToolbarHandler(LiveLittleWindowToolbar toolbar) {
            toolbarRef = new WeakReference<>(toolbar);
        }

        @Override
        public void handleMessage(Message message) {
            LiveLittleWindowToolbar toolbar = toolbarRef.get();
            if (toolbar == null)
                return;
            // Message 3 comes 250 ms after onPreparing and shows the indicator if loading is still
            // false. Message 1 runs scheduleLoadingHide, message 2 matches the indicator to
            // loading, and message 5 refreshes the window position after a size change.
            if (message.what == 3) {
                if (isLoading(toolbar) == false) {
                    setLoading(toolbar, true);
                    setLoadingShown(toolbar, true);
                }
            } else if (message.what == 2) {
                resetLoadingView(toolbar);
            } else if (message.what == 1) {
                scheduleLoadingHide(toolbar);
            } else if (message.what == 5) {
                LittleWindowPosition.updateWndPosition();
                LittleWindowPosition.onDisplayDirectionChanged();
            }
        }
    }

    private static boolean isLoading(LiveLittleWindowToolbar toolbar) {
        return toolbar.loading;
    }

    private static void setLoading(LiveLittleWindowToolbar toolbar, boolean b) {
        toolbar.loading = b;
    }

    /**
     * Cancels pending 1 and 2 messages and makes the indicator match the current loading flag.
     */
    private static void resetLoadingView(LiveLittleWindowToolbar toolbar) {
        toolbar.handler.removeMessages(2);
        toolbar.handler.removeMessages(1);
        boolean flag = toolbar.loading;
        toolbar.setLoadingViewVisibility(flag);
    }

    private static void setLoadingShown(LiveLittleWindowToolbar toolbar, boolean b) {
        toolbar.setLoadingViewVisibility(b);
    }

    /**
     * Hides the indicator at once. While playing, message 2 re-shows it after 3000 ms if loading
     * is true by then.
     */
    private static void scheduleLoadingHide(LiveLittleWindowToolbar toolbar) {
        toolbar.handler.removeMessages(2);
        toolbar.handler.removeMessages(1);
        if (toolbar.playing) {
            toolbar.handler.removeMessages(2);
            toolbar.handler.removeMessages(1);
            toolbar.handler.sendEmptyMessageDelayed(2, 3000);
        }
        toolbar.setLoadingViewVisibility(false);
    }

    public LiveLittleWindowToolbar(Context context, LittleWindowController widgetController) {
        super(context);
        controller = widgetController;
        // Rounded corners are used only when the global option returns exactly "1";
        // getVideoCornerRadiusPixel then gives 10 dp, and otherwise 0.
        cornerEnabled = "1".equals(MediaPlayer.getGlobalOption(context, "ro.global.feature.video_corner"));

        GradientDrawable rootViewStyle = new GradientDrawable();
        rootViewStyle.setShape(GradientDrawable.RECTANGLE);
        rootViewStyle.setCornerRadius(getVideoCornerRadiusPixel());
        rootViewStyle.setColor(Color.TRANSPARENT);
        // The stroke draws a 1 dp white outline over a transparent fill, so the video under the
        // toolbar stays visible.
        rootViewStyle.setStroke(getShadowWidth(), Color.WHITE);
        setBackgroundDrawable(rootViewStyle);

        closeButton = new ImageView(context);
        closeButton.setImageDrawable(Resources.CLOSE);
        int margin = Util.dip2px(2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.END|Gravity.TOP);
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        addView(closeButton, layoutParams);

        loadingView = new ImageViewEx(context);
        loadingView.setImageDrawable(Resources.LOADING);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new FrameLayout.LayoutParams(loadingSize, loadingSize, Gravity.CENTER));

        // loading is false at construction, so the indicator starts hidden with no messages
        // queued.
        handler.removeMessages(2);
        handler.removeMessages(1);
        setLoadingViewVisibility(loading);
    }

    /**
     * Each flag set during the gesture is reported once. The touch mode then returns to IDLE and
     * the view is made visible again.
     */
    private void resetTouchState() {
        if (touchState.moved)
            statistic.onAction(7);
        if (touchState.enlarged)
            statistic.onAction(8);
        if (touchState.shrunk)
            statistic.onAction(9);

        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        touchStatus = TouchEventStatus.IDLE;
        pointerCount = 0;
        multiTouch = false;
        setVisibility(View.VISIBLE);
        requestLayout();
    }

    private void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startRotate();
        } else {
            loadingView.stopRotate();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public View asView() {
        return this;
    }

    /**
     * Recycles a tracker that reset has not already released.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (velocityTracker != null)
            velocityTracker.recycle();
    }

    public int getShadowWidth() {
        return Util.dip2px(1);
    }

    public int getVideoCornerRadiusPixel() {
        return cornerEnabled ? Util.dip2px(10) : 0;
    }

    public void onCompletion() {
        // onPositionChanged(0) sets lastPosition to 0, or marks a stall if it already was 0.
        // Message 1 then hides the indicator 600 ms later.
        if (MediaPlayerBase.durationValid(0)) {
            LittleWindowStateStatistic.Factory.getInstance().updatePosition(0);
        }
        onPositionChanged(0);
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 600);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LittleWindowPosition.updateWndPosition();
        LittleWindowPosition.onDisplayDirectionChanged();
        setVisibility(View.VISIBLE);
        touchStatus = TouchEventStatus.IDLE;
    }

    public void onDurationChanged(int i) {
    }

    public void onFloating() {
        windowState = "floating";
    }

    public void onMessage(int i, int i1) {
    }

    public void onNormal() {
        windowState = "normal";
    }

    public void onPause() {
        // Cancels a pending message 3 so a delayed preparing indicator does not appear after
        // pausing. If playing is still false when message 1 runs, it hides the indicator without
        // scheduling message 2.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        playing = false;
        loading = false;
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 600);
    }

    public void onPlay() {
        if (handler.hasMessages(3))
            handler.removeMessages(3);
        playing = true;
        handler.removeMessages(2);
        handler.removeMessages(1);
        setLoadingViewVisibility(loading);
    }

    /**
     * A repeated position is read as a stall and shows the indicator. For example, 5000 then 5000
     * sets loading; a following 5200 hides it and records 5200.
     */
    public void onPositionChanged(int i) {
        if (lastPosition == i) {
            if (!loading) {
                loading = true;
                setLoadingViewVisibility(true);
            }
        } else {
            if (loading) {
                loading = false;
                setLoadingViewVisibility(false);
            }
            lastPosition = i;
        }
    }

    public void onPrepared(int i, int i1, int i2) {
        onDurationChanged(i);
        onVideoSizeChanged(i1, i2);
    }

    public void onPreparing() {
        // The indicator appears only if neither onPlay nor onPause cancels message 3 within 250
        // ms.
        handler.sendEmptyMessageDelayed(3, 250);
        playing = true;
        handler.removeMessages(2);
        handler.removeMessages(1);
        setLoadingViewVisibility(loading);
    }

    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    public void onSourceChanged(String s, String s1, String s2) {
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        float touchX = motionEvent.getX(0);
        float touchY = motionEvent.getY(0);
        // Action 1 is ACTION_UP, so while floating only the release acts: the top-right corner
        // square closes and anywhere else maximizes. Other events are consumed with no effect.
        if (windowState.equals("floating")) {
            if (action == 1) {
                if (touchX >= getWidth() - cornerSize && touchY <= cornerSize)
                    controller.close();
                else {
                    statistic.onAction(6);
                    controller.maximize();
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            touchState.moved = false;
            touchState.enlarged = false;
            touchState.shrunk = false;
            // Each gesture starts from a fresh anchor: the stats flags are cleared, any rebound
            // stops, and the down point is recorded in raw screen coordinates. Unlike getX, raw
            // coordinates do not shift as the window moves under the finger.
            downTime = motionEvent.getEventTime();
            LittleWindowPosition.reboundStop();
            LittleWindowPosition.updateWndPosition();
            pointerCount = motionEvent.getPointerCount();
            downRawX = motionEvent.getRawX();
            downRawY = motionEvent.getRawY();
            multiTouch = pointerCount != 1;
            touchStatus = TouchEventStatus.MOVING;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            // The tracker is fed a copy built from raw coordinates for the same reason, and the
            // copy is recycled right after use.
            MotionEvent velocityTrackerEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), action, motionEvent.getRawX(), motionEvent.getRawY(), 0);
            velocityTracker.addMovement(velocityTrackerEvent);
            velocityTrackerEvent.recycle();
        } else {
            // When a finger is added or lifted, the anchor moves to the current raw point and the
            // tracker restarts, so the offset does not jump. multiTouch stays true for the rest of
            // the gesture once any event had more than one pointer.
            if (motionEvent.getPointerCount() != pointerCount) {
                LittleWindowPosition.updateWndPosition();
                pointerCount = motionEvent.getPointerCount();
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                multiTouch |= pointerCount != 1;
                if (touchStatus == TouchEventStatus.MOVING) {
                    setVisibility(View.VISIBLE);
                    requestLayout();
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
            }

            if (action == MotionEvent.ACTION_MOVE && velocityTracker != null) {
                MotionEvent velocityTrackerEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), action, motionEvent.getRawX(), motionEvent.getRawY(), 0);
                velocityTracker.addMovement(velocityTrackerEvent);
                velocityTrackerEvent.recycle();
            }

            float touchRawX = motionEvent.getRawX();
            float touchRawY = motionEvent.getRawY();
            int touchDiffX = (int)(touchRawX - downRawX);
            int touchDiffY = (int)(touchRawY - downRawY);
            int slop = moveSlop;
            if (action == MotionEvent.ACTION_UP) {
                // A release within 200 ms of ACTION_DOWN counts as a quick tap.
                boolean touch = motionEvent.getEventTime() - downTime < 200L;
                if (touchStatus == TouchEventStatus.MOVING || touchStatus == TouchEventStatus.RESIZE) {
                    int speedX;
                    int speedY;
                    if (touchStatus == TouchEventStatus.MOVING) {
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(400);
                            speedX = (int) velocityTracker.getXVelocity();
                            speedY = (int) velocityTracker.getYVelocity();
                            velocityTracker.clear();
                            if (Math.abs(speedX) < flingSpeedX && Math.abs(speedY) < flingSpeedY) {
                                speedX = 0;
                                speedY = 0;
                            }
                        } else {
                            speedX = 0;
                            speedY = 0;
                        }
                    } else {
                        speedX = 0; speedY = 0;
                    }

                    // A fling, or a slower release that travelled at least moveSlop on either
                    // axis, starts a rebound with the measured speed. Otherwise the release is a
                    // tap: it closes on the corner and maximizes elsewhere. For example, a 150 ms
                    // release with 10 px movement and no fling speed is a tap.
                    if (speedX != 0 || speedY != 0 || !touch && (Math.abs(touchDiffX) >= slop || Math.abs(touchDiffY) >= slop)) {
                        LittleWindowPosition.reboundStart(speedX, speedY);
                    } else if (touchX >= getWidth() - cornerSize && touchY <= cornerSize) {
                        controller.close();
                    } else {
                        statistic.onAction(6);
                        controller.maximize();
                    }
                }
                resetTouchState();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (touchStatus == TouchEventStatus.MOVING) {
                    // moveTo receives the total offset from the anchor, not a per-event delta.
                    if (Math.abs(touchDiffX) >= slop || Math.abs(touchDiffY) >= slop) {
                        touchState.moved = true;
                    }
                    LittleWindowPosition.moveTo(touchDiffX, touchDiffY);
                } else if (touchStatus == TouchEventStatus.RESIZE) {
                    // resize returns a signed scale; a magnitude of at least moveSlop marks the
                    // gesture as enlarging when positive and shrinking when negative.
                    int scale = LittleWindowPosition.resize(touchDiffX, touchDiffY);
                    if (Math.abs(scale) >= slop) {
                        if (scale > 0) {
                            touchState.enlarged = true;
                        } else {
                            touchState.shrunk = true;
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture reports its stats like a release, but it stops any rebound
                // instead of starting one.
                resetTouchState();
                LittleWindowPosition.reboundStop();
            }
        }
        return true;
    }

    public void onVideoSizeChanged(int videoW, int videoH) {
        // Zero dimensions fall back to the default size from LittleWindowPosition.
        if (videoW == 0 || videoH == 0) {
            videoW = LittleWindowPosition.DEFAULT_VIDEO_WIDTH;
            videoH = LittleWindowPosition.DEFAULT_VIDEO_HEIGHT;
        }

        if (videoWidth != videoW || videoHeight != videoH) {
            // The position refresh is scheduled only for the first size or for an aspect-ratio
            // change of 0.1 or more. For example, going from 1280x720 to 1920x1080 keeps 1.78 and
            // is skipped. Switching to 1080x1920 (0.56) stores the new size and sends message 5
            // after 600 ms.
            if (videoHeight == 0 || videoWidth == 0 || Math.abs(videoWidth * 1.0F / videoHeight - videoW * 1.0F / videoH) >= 0.1F) {
                videoWidth = videoW;
                videoHeight = videoH;
                handler.sendEmptyMessageDelayed(5, 600);
            }
        }
    }

    /**
     * Hiding the toolbar also stops the indicator's rotation.
     */
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (i != View.VISIBLE) {
            setLoadingViewVisibility(false);
        }
    }

    public void reset() {
        // Zeroing the size makes the next onVideoSizeChanged count as a first size. The controller
        // is dropped and the tracker released.
        playing = false;
        lastPosition = videoWidth = videoHeight = 0;
        controller = null;
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setVisibility(int i) {
        super.setVisibility(i);
    }
}
