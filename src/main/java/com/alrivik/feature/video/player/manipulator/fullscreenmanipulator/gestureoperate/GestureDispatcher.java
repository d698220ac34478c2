/*
 * Turns raw touch events from a fullscreen video view into player gestures using a small state
 * machine of inner state classes. onTouchEvent is the single entry point. Each ACTION_DOWN resets
 * to the built-in tap state. Movement past the touch slop hands the gesture to brightness, volume,
 * seek or drag, and a second or third pointer hands it to zoom or idle. The active state then
 * turns moves and the final up into GestureListener callbacks, and all states share the
 * dispatcher's screen size, step sizes, velocity tracker, zoom parameters and listener.
 * updateScreenSize must run again after rotation, and enableGestures must run before any optional
 * state can be chosen.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import app.anim.easing.CubicBezierInterpolator;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.ReleaseConfig;

/**
 * TapState为默认实现，将手势变化转为各种子模式的动作组合；正在点击时，若手指滑动，会转变为其他模式。
 * 手势可能实现亮度/音量/滑动进度条/放大缩小。
 */
public class GestureDispatcher {

    private final static boolean devRelease = ReleaseConfig.isDevRelease();

    private Context context;

    /**
     * Scaled touch slop in pixels: the distance a finger, the pinch distance or the pinch midpoint
     * must move before a tap turns into another gesture.
     */
    private float touchSlop;
    /**
     * Raw screen coordinates of the first finger at ACTION_DOWN. Brightness and volume measure
     * their change from here, and downY decides whether the whole gesture falls in the ignored top
     * or bottom band.
     */
    private float downX;
    private float downY;
    /**
     * Raw coordinates of the previous event. ACTION_DOWN writes -1 here, but the end of
     * onTouchEvent overwrites that with the down position, so the first move already sees a real
     * previous point.
     */
    private float lastX;
    private float lastY;
    /**
     * Fed on every accepted DOWN and MOVE, and recycled on each new DOWN and after UP or CANCEL;
     * seek and drag read their velocities from it.
     */
    private VelocityTracker velocityTracker;

    /**
     * Both timeouts are in milliseconds and set the delays of the messages TapState posts.
     */
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Screen size oriented to the current rotation, filled in by updateScreenSize.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * The active state. It is tapState after construction, after every DOWN, and after each UP or
     * CANCEL that passes the edge check. The optional states below stay null until enableGestures
     * creates them, and a null state is never chosen.
     */
    private GestureState currentState = null;

    // 各个状态实例
    private BrightnessState brightnessState = null;
    private VolumeState volumeState = null;
    private SeekState seekState = null;
    private DragState dragState = null;
    private ZoomState zoomState = null;
    private IdleState idleState = null;
    private TapState tapState = null;

    private GestureListener listener = null;

    /**
     * Pixels per brightness or volume step, computed as screenHeight / 300 with integer division;
     * for example, a 1080 px height gives 3.
     */
    private int verticalStep = 0; // 垂直滑动的步长
    /**
     * Pixels per seek unit on the non-optimized seek path, computed as screenWidth / 120; for
     * example, 2400 px gives 20.
     */
    private int horizontalStep = 0; // 水平滑动的步长
    /**
     * Compared with downY, not with x. A gesture that starts less than this many pixels from the
     * top, or below maxTouchY, is ignored.
     */
    private int minTouchX = 100; // 最小触摸区域
    /**
     * Recomputed as screenHeight - minTouchX. For example, 1080 - 100 = 980, so a touch that
     * starts at y 990 is dropped.
     */
    private int maxTouchY = 9999; // 最大触摸区域

    // 缩放相关参数
    private float scaleX = 1f; // 当前缩放值
    /**
     * scaleX is the baseline scale, and maxScale and minScale form the clamp range used by
     * ZoomState; the caller supplies all three through setScale.
     */
    private float maxScale = 1f;
    private float minScale = 1f;
    /**
     * Pivot that ZoomState subtracts from the pinch start midpoint when it computes its offsets.
     */
    private PointF center = new PointF(0f, 0f); // 缩放中心点
    /**
     * Added to the relative finger rotation before that rotation is reported through onZoom.
     */
    private float rotationOffset = 0f; // 旋转的偏移角度

    /**
     * The Context must be an Activity, because updateScreenSize casts it. After construction only
     * the tap state exists.
     */
    public GestureDispatcher(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateScreenSize();
        tapState = new TapState(); // 强制要求必有此默认状态,不可以通过开关控制
        currentState = tapState;
    }

    /**
     * 滑动手势开关
     */
    public void enableGestures(int gestureFlags) {
        // Each set bit creates a fresh state instance: 0x1 brightness, 0x2 volume, 0x4 seek, 0x8
        // zoom, 0x10 idle, 0x20 drag. A clear bit does not remove a state created by an earlier
        // call.
        if ((gestureFlags & 0x1) == 0x1) {
            brightnessState = new BrightnessState();
        }

        if ((gestureFlags & 0x2) == 0x02) {
            volumeState = new VolumeState();
        }

        if ((gestureFlags & 0x4) == 0x4) {
            seekState = new SeekState();
        }

        if ((gestureFlags & 0x08) == 8) {
            zoomState = new ZoomState();
        }

        if ((gestureFlags & 0x10) == 16) {
            idleState = new IdleState();
        }

        if ((gestureFlags & 0x20) == 32) {
            dragState = new DragState();
        }
    }

    /**
     * Sets the pivot for ZoomState, which compares it with MotionEvent.getX/getY values.
     */
    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public void setRotationOffset(float rotationOffset) {
        this.rotationOffset = rotationOffset;
    }

    /**
     * ZoomState scales relative to scaleX and clamps its result to minScale..maxScale. If all
     * three stay at 1, every pinch reports a scale of 1.
     */
    public void setScale(float scaleX, float maxScale, float minScale) {
        this.scaleX = scaleX;
        this.maxScale = maxScale;
        this.minScale = minScale;
    }

    public GestureState getCurrentState() {
        return currentState;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The listener hears only real changes, but onExit and onEnter run even when newState is the
     * current state. The DOWN handler relies on this so TapState cancels any long-press message
     * left over from the previous gesture.
     */
    private void switchState(GestureState newState) {
        if (listener != null && currentState != newState) {
            listener.onStateChanged(currentState, newState);
        }
        if (currentState != null) {
            currentState.onExit();
        }
        currentState = newState;
        if (newState != null) {
            newState.onEnter();
        }
    }

    /**
     * 更新屏幕尺寸，当横竖屏切换时必须主动调用！！！
     */
    public void updateScreenSize() {
        // Portrait keeps the device width and height as reported, and landscape swaps them, so
        // screenWidth follows the current rotation.
        if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context)) {
            screenWidth = ScreenMetrics.INSTANCE.getDeviceWidth();
            screenHeight = ScreenMetrics.INSTANCE.getDeviceHeight();
        } else {
            screenWidth = ScreenMetrics.INSTANCE.getDeviceHeight();
            screenHeight = ScreenMetrics.INSTANCE.getDeviceWidth();
        }
        // The steps are derived from the new size so that one step covers the same share of the
        // screen after rotation.
        verticalStep = screenHeight / 300;
        horizontalStep = screenWidth / 120;
        float hypotenuse = (float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        maxTouchY = screenHeight - minTouchX;
    }

    /**
     * Tap, swipe and drag decisions use raw screen coordinates, while ZoomState reads pointer
     * positions through getX/getY.
     */
    public void onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int actionIndex = ev.getActionIndex();
        int pointerCount = ev.getPointerCount();
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        // 检测触摸位置是否在边缘区域
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                // These -1 values never reach a state, because the lines after the switch replace
                // them with the down position.
                lastX = -1;
                lastY = -1;
                // 重置手势状态
                switchState(tapState);
                // 初始化速度追踪器
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                // A new tracker for each gesture keeps velocities from an earlier gesture out of
                // this one.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // An edge touch still resets the state and the tracker; only onDown is skipped.
                // Because MOVE, UP and CANCEL test the same stored downY, the rest of that gesture
                // is dropped too.
                if (downY < minTouchX || downY > maxTouchY) { // 1、TOUCH_IGNORE_EDGE
                    break;
                }
                // TapState starts its long-press timer here.
                currentState.onDown(ev, downX, downY);
                break;

            case MotionEvent.ACTION_MOVE:
                if (downY < minTouchX || downY > maxTouchY) { // 1、TOUCH_IGNORE_EDGE
                    break;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                // The direction is decided only while still tapping and not long-pressed. Once
                // another state owns the gesture, later moves go straight to it.
                if (currentState == tapState && !tapState.isLongPressed) {
                    // 检测滑动方向
                    float deltaX = rawX - downX;
                    float deltaY = rawY - downY;
                    // 水平移动在手机左右最大边界二分之一内
                    if (Math.abs(deltaY) > touchSlop) {
                        // Vertical movement is checked first. A start in the left half picks
                        // brightness. Otherwise volume is picked, which also covers a left-half
                        // start when brightness is disabled. For example, with width 1080 and slop
                        // 16, a down at x 300 followed by dy -40 chooses brightness.
                        if (brightnessState != null && downX < screenWidth / 2f) {
                            // 在屏幕左半部分上下滑动则为亮度调节
                            switchState(brightnessState);
                            currentState.onActivate();
                        } else if (volumeState != null) {
                            // 在屏幕右半部分上下滑动则为音量调节
                            switchState(volumeState);
                            currentState.onActivate();
                        }
                    } else if (Math.abs(deltaX) > touchSlop) {
                        // 水平滑动
                        if (seekState != null) {
                            // Horizontal movement past the slop starts seeking only when vertical
                            // movement stayed within the slop.
                            switchState(seekState);
                            currentState.onActivate();
                        }
                    }

                    // 检测任意方向的单指移动
                    if (currentState == tapState && dragState != null) {
                        // 计算总移动距离（勾股定理）
                        float deltaX1 = Math.abs(rawX - downX);
                        float deltaY1 = Math.abs(rawY - downY);
                        // Drag is the fallback, reached only when no axis state took the gesture
                        // on this same move, and it uses straight-line distance. For example, dx
                        // 12 and dy 12 with slop 16 gives about 17, which starts a drag even
                        // though neither axis alone passed the slop.
                        double distance = Math.sqrt(deltaX1 * deltaX1 + deltaY1 * deltaY1);

                        // 当移动超过滑动阈值时切换到拖动状态
                        if (distance > touchSlop) {
                            switchState(dragState);
                            currentState.onActivate();
                        }
                    }
                }
                // The move goes to whichever state is now current, so a state chosen above
                // receives this same event at once.
                currentState.onMove(ev, downX, downY, lastX, lastY, rawX, rawY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY < minTouchX || downY > maxTouchY) { // 1、TOUCH_IGNORE_EDGE
                    break;
                }
                // onUp runs before the tracker is recycled because DragState.onUp reads the
                // velocity. CANCEL also reaches onUp.
                currentState.onUp(ev, downX, downY, lastX, lastY, rawX, rawY);
                // Returning to tapState runs the finished state's onExit.
                switchState(tapState);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多指按下
                // 只有单点操作时才能触发多指状态
                if (currentState == tapState && !tapState.isLongPressed) {
                    // 双指操作则进入缩放状态
                    if (pointerCount == 2 && zoomState != null) {
                        // Zoom and idle can be entered only from a plain tap, so a pointer added
                        // mid-swipe or during a long press stays with the current state. The
                        // switch happens before onPointerDown so that the new ZoomState records
                        // its start distance, midpoint and angle from this event.
                        switchState(zoomState);
                    } // 大于两指则进入事件屏蔽
                    else if (pointerCount > 2 && idleState != null) {
                        switchState(idleState);
                    }
                }
                // Pointer-down is not edge-checked. The x and y passed on belong to the pointer
                // that just went down, in view coordinates.
                currentState.onPointerDown(ev, ev.getX(actionIndex), ev.getY(actionIndex));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Pointer-up is forwarded to the current state unchanged; only ZoomState acts on
                // it.
                currentState.onPointerUp(ev);
                break;
        }
        // Updated after every action, including ignored edge events, so the next event's
        // lastX/lastY is this event's raw position.
        lastX = rawX;
        lastY = rawY;
    }

    /**
     * 手势状态基类
     */
    public abstract class GestureState {
        /**
         * Called on the state that is current right after ACTION_DOWN, which the dispatcher has
         * just set to tapState.
         */
        void onDown(MotionEvent ev, float downX, float downY) {
        }

        /**
         * Receives the raw down point, the previous event and the current event, so a state can
         * work from either absolute deltas (from down) or incremental ones (from last).
         */
        abstract void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY);

        /**
         * Called by onTouchEvent right after a swipe switches into this state and before its first
         * onMove; states use it to send their start callback.
         */
        abstract void onActivate();

        void onPointerDown(MotionEvent ev, float x, float y) {
        }

        void onPointerUp(MotionEvent ev) {
        }

        /**
         * Called for both ACTION_UP and ACTION_CANCEL, just before the dispatcher returns to
         * tapState.
         */
        abstract void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY);

        /**
         * Lifecycle hooks run by switchState: onExit on the old state first, then onEnter on the
         * new one.
         */
        void onEnter() {
        }

        void onExit() {
        }
    }

    /**
     * 空手势状态：禁止掉全部滑动手势，交给特殊场景使用
     */
    public class IdleState extends GestureState {
        /**
         * Every handler is empty, so after a third finger the rest of the gesture produces no
         * callbacks until the final up returns to tapState.
         */
        @Override
        void onActivate() {
        }

        @Override
        void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {

        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {

        }
    }

    /**
     * 点击事件处理
     */
    public class TapState extends GestureState {
        /**
         * Main-looper handler that carries two delayed messages: what 0 is a pending single tap
         * with its x in arg1, and what 1 is the long-press timer.
         */
        private Handler handler;
        /**
         * Time and downX of the tap that is waiting for a possible second tap.
         */
        private long lastTapTime = 0;
        private float lastTapX = 0;
        /**
         * Set when the long-press timer fires. While it is true, onTouchEvent will not switch to
         * the swipe, drag, zoom or idle states.
         */
        private boolean isLongPressed = false;

        public TapState() {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: // 单击事件
                            handleSingleTap(msg.arg1);
                            break;
                        case 1: // 长按事件
                            onLongPressTimeout();
                            break;
                    }
                }
            };
        }

        @Override
        void onDown(MotionEvent ev, float downX, float downY) {
            // onUp cancels this timer, as does onExit when another state takes over. If neither
            // happens within longPressTimeout, onLongPressTimeout runs.
            Message longPressMsg = Message.obtain();
            longPressMsg.what = 1;
            handler.sendMessageDelayed(longPressMsg, longPressTimeout);
        }

        @Override
        public void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // 移除长按消息
            handler.removeMessages(1);

            // A long press consumes the up: it ends the long press and neither starts nor
            // completes a tap.
            if (isLongPressed) {
                if (listener != null) {
                    listener.onLongPressEnd();
                }
                isLongPressed = false;
                return;
            }

            long currentTapTime = System.currentTimeMillis();
            // Wall-clock times are compared. A second up within doubleTapTimeout of the recorded
            // tap counts as a double tap, and the pending single-tap message is removed so only
            // one outcome fires.
            if (lastTapTime != 0 && currentTapTime - lastTapTime <= doubleTapTimeout) {
                handler.removeMessages(0); // 取消之前的点击消息
                // 双击事件
                float currentTapX = downX;
                // Both taps must fall in the same zone. With width 2000, left is x < 500, center
                // is 500 < x < 1500 and right is x > 1500; a tap exactly on 500 or 1500 belongs to
                // no zone.
                if (currentTapX < screenWidth / 4f && lastTapX < screenWidth / 4f) {
                    if (listener != null) {
                        listener.onDoubleTapLeft();
                    }
                } else if (currentTapX > screenWidth / 4f && currentTapX < screenWidth / 4f * 3 && lastTapX > screenWidth / 4f && lastTapX < screenWidth / 4f * 3) {
                    if (listener != null) {
                        listener.onDoubleTapCenter();
                    }
                } else if (currentTapX > screenWidth / 4f * 3 && lastTapX > screenWidth / 4f * 3) {
                    if (listener != null) {
                        listener.onDoubleTapRight();
                    }
                } else {
                    // Taps in different zones report only the first tap as a single tap, because
                    // its delayed message was just removed; the second tap is not reported.
                    handleSingleTap(lastTapX);
                }
            } else {
                // 延迟消息，等待可能的双击事件
                lastTapTime = currentTapTime;
                // The first tap is held for doubleTapTimeout. If no second up arrives in time, the
                // handler calls handleSingleTap with the truncated x from arg1.
                lastTapX = downX;
                Message tapMsg = Message.obtain();
                tapMsg.what = 0;
                tapMsg.arg1 = (int) downX; // 存储点击的X坐标
                handler.sendMessageDelayed(tapMsg, doubleTapTimeout);
            }
        }

        /**
         * 长按超时调用
         */
        void onLongPressTimeout() {
            // The listener is notified before the flag is set. The flag then blocks swipe and
            // multi-finger switches until onUp or onExit clears it.
            if (listener != null) {
                listener.onLongPress();
            }
            isLongPressed = true;
        }

        /**
         * 超过双击判定延时后触发
         */
        void handleSingleTap(float tapX) {
            // Single taps split at half the width; for example, x 540 on a 1080-wide screen counts
            // as right.
            if (tapX < screenWidth / 2f) {
                if (listener != null) {
                    listener.onSingleTapLeft();
                }
            } else {
                if (listener != null) {
                    listener.onSingleTapRight();
                }
            }
        }

        @Override
        public void onActivate() {

        }

        @Override
        void onExit() { // 退出该状态时取消长按
            // Leaving tap for a swipe, drag or zoom cancels the timer, and any long press still
            // active is closed here with onLongPressEnd.
            handler.removeMessages(1);
            if (isLongPressed) {
                if (listener != null) {
                    listener.onLongPressEnd();
                }
                isLongPressed = false;
            }
        }
    }

    /**
     * 拖动手势处理
     */
    public class DragState extends GestureState {

        public DragState() {
        }

        @Override
        void onActivate() {
            if (listener != null) {
                listener.onDragEnd();
            }
        }

        @Override
        void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // The deltas are per event, from the previous raw position to the current one.
            if (listener != null) {
                listener.onDrag((currX - lastX), currY - lastY);
            }
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            if (listener != null) {
                // getAction is compared as a whole, so a CANCEL returns without a fling callback.
                int action = ev.getAction();
                if (MotionEvent.ACTION_UP != action) {
                    return;
                }
                float xVelocity = 0;
                float yVelocity = 0;
                if (velocityTracker != null) {
                    // Unlike in SeekState, no maximum velocity is passed here, so the value is not
                    // capped.
                    velocityTracker.computeCurrentVelocity(1000); // 计算像素/秒的速度
                    xVelocity = velocityTracker.getXVelocity();
                    yVelocity = velocityTracker.getYVelocity();
                }
                // The fling reports the release point in raw screen coordinates.
                listener.onFling(currX, currY, xVelocity, yVelocity);
            }
        }
    }

    public class SeekState extends GestureState {
        /**
         * Scaled maximum fling velocity. It serves both as the tracker's cap and as the divisor
         * that turns speed into a 0..1 ratio.
         */
        float maxFlingVelocity = 0f;
        Interpolator interpolator = null;

        public SeekState() {
            // Easing curve applied to the speed ratio; the larger its output, the smaller the seek
            // delta.
            interpolator = new CubicBezierInterpolator(0.0f, 1.00f, 0.27f, 0.99f);
            maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        }

        @Override
        public void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // 视频点击-滑动-快进回退
            if (isSeekOptEnabled()) {
                // The remote switch is read on every move event. When it is enabled, the per-event
                // delta is speed (px/ms) × share of the screen width moved × (1 − eased speed
                // ratio), so it carries the direction's sign and shrinks as speed nears the cap.
                // For example, 1000 px/s over 20 px on a 2000 px screen gives 1 × 0.01 × (1 −
                // eased ratio).
                float xVelocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity); // 计算像素/秒的速度
                    xVelocity = velocityTracker.getXVelocity();
                }
                // A zero velocity sends nothing on this path.
                if (Math.abs(xVelocity) > 0) {
                    float moveDistanceRatio = (currX - lastX) / screenWidth;
                    float velocityRatio = Math.abs(xVelocity) / maxFlingVelocity;
                    velocityRatio = interpolator.getInterpolation(velocityRatio);
                    float deltaSeekTime = Math.abs(xVelocity) / 1000 * moveDistanceRatio * (1 - velocityRatio);

                    if (listener != null) {
                        listener.onSeekDelta(deltaSeekTime);
                    }
                }
            } else {
                // When the switch is disabled, the delta is the pixels moved since the last event
                // divided by horizontalStep; for example, 40 px with a step of 20 sends 2.
                float delta = (currX - lastX) / horizontalStep;
                if (listener != null) {
                    listener.onSeekDelta(delta);
                }
            }
        }

        @Override
        public void onActivate() {
            if (listener != null) {
                listener.onSeekStart();
            }
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            if (listener != null) {
                // The final event is passed through so the listener can read the release position.
                listener.onSeekEnd(ev);
            }
        }
    }

    /**
     * Receives every result of the state machine. The dispatcher null-checks the listener before
     * each call, so if it is unset the gestures are simply dropped.
     */
    public interface GestureListener {

        void onLongPress();

        void onLongPressEnd();

        void onFling(float x, float y, float velocityX, float velocityY);

        void onDoubleTapLeft();

        void onDoubleTapRight();

        void onDoubleTapCenter();

        void onSingleTapLeft();

        void onSingleTapRight();

        void onDragEnd();

        void onBrightnessStart();

        /**
         * Both change callbacks receive a cumulative step count measured from the down point,
         * positive when the finger moves up.
         */
        void onBrightnessChange(int deltaXrate);

        void onBrightnessEnd(MotionEvent event);

        void onVolumeStart();

        void onVolumeChange(int deltaXrate);

        void onVolumeEnd(MotionEvent event);

        void onSeekStart();

        /**
         * Per-move seek amount; its units depend on isSeekOptEnabled.
         */
        void onSeekDelta(float f);

        void onSeekEnd(MotionEvent event);

        void onZoomStart();

        void onZoomRelease();

        /**
         * 缩放手势结束
         */
        void onZoomEnd(MotionEvent event);

        /**
         * Sent only when switchState moves to a different state, before the old state's onExit.
         */
        void onStateChanged(GestureState oldState, GestureState newState);

        /**
         * scale is already clamped and rotate is in whole degrees including rotationOffset.
         * offsetX/offsetY are the current finger midpoint minus the start midpoint's offset from
         * the pivot times the scale ratio, and centerX/centerY are the current midpoint.
         */
        void onZoom(float scale, float offsetX, float offsetY, int rotate, float centerX, float centerY);

        /**
         * 多指触摸事件
         */
        void onGestureEnd();

        void onDrag(float deltaX, float deltaY);

        /** Switches to the next video scale mode (fit, stretch, crop). */
        default void onSwitchScaleMode() {
        }
    }

    ;

    /**
     * No-op implementation of every required callback, for callers that need only a few;
     * onSwitchScaleMode keeps the interface default.
     */
    public static class EmptyGestureListener implements GestureListener {
        @Override
        public void onLongPress() {
        }

        @Override
        public void onLongPressEnd() {
        }

        @Override
        public void onFling(float x, float y, float velocityX, float velocityY) {
        }

        @Override
        public void onDoubleTapLeft() {
        }

        @Override
        public void onDoubleTapRight() {
        }

        @Override
        public void onDoubleTapCenter() {
        }

        @Override
        public void onSingleTapLeft() {
        }

        @Override
        public void onSingleTapRight() {
        }

        @Override
        public void onDragEnd() {
        }

        @Override
        public void onBrightnessStart() {
        }

        @Override
        public void onBrightnessChange(int deltaXrate) {
        }

        @Override
        public void onBrightnessEnd(MotionEvent event) {
        }

        @Override
        public void onVolumeStart() {
        }

        @Override
        public void onVolumeChange(int deltaXrate) {
        }

        @Override
        public void onVolumeEnd(MotionEvent event) {
        }

        @Override
        public void onSeekStart() {
        }

        @Override
        public void onSeekDelta(float delta) {
        }

        @Override
        public void onSeekEnd(MotionEvent event) {
        }

        @Override
        public void onZoomStart() {
        }

        @Override
        public void onZoomRelease() {
        }

        @Override
        public void onZoomEnd(MotionEvent event) {
        }

        @Override
        public void onStateChanged(GestureState oldState, GestureState newState) {
        }

        @Override
        public void onZoom(float scale, float offsetX, float offsetY, int rotate, float centerX, float centerY) {
        }

        @Override
        public void onGestureEnd() {
        }

        @Override
        public void onDrag(float deltaX, float deltaY) {
        }
    }

    public class BrightnessState extends GestureState {
        public BrightnessState() {
        }

        @Override
        public void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // 视频点击-亮度-左侧滑动调节
            int delta = (int) ((downY - currY) / verticalStep);
            // The delta is cumulative from the down point and truncated toward zero. With
            // verticalStep 3, moving up 10 px sends 3 and moving down 10 px sends -3.
            if (listener != null) {
                listener.onBrightnessChange(delta);
            }
        }

        @Override
        public void onActivate() {
            if (listener != null) {
                listener.onBrightnessStart();
            }
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            if (listener != null) {
                listener.onBrightnessEnd(ev);
            }
        }
    }

    public class VolumeState extends GestureState {
        public VolumeState() {
        }

        @Override
        public void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // 视频点击-音量-右侧滑动调节
            int delta = (int) ((downY - currY) / verticalStep);
            // Uses the same cumulative step count as brightness, for starts in the right half or
            // for any start when brightness is disabled.
            if (listener != null) {
                listener.onVolumeChange(delta);
            }
        }

        @Override
        public void onActivate() {
            if (listener != null) {
                listener.onVolumeStart();
            }
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            if (listener != null) {
                listener.onVolumeEnd(ev);
            }
        }
    }

    /**
     * 缩放手势
     */
    public class ZoomState extends GestureState {
        /**
         * Pinch start values recorded by onPointerDown when the second finger lands; each scale,
         * midpoint shift and rotation is measured against them.
         */
        private float initialDistance = 0;
        /**
         * zooming means a pinch is in progress. gestureStarted means a pinch happened at some
         * point in this gesture; it is kept until onUp decides between onZoomRelease and
         * onGestureEnd.
         */
        private boolean zooming = false;
        private float centerX = 0, centerY = 0;
        private boolean gestureStarted = false;
        private int initialAngle = 0;
        private float currentScale = 1f;

        public ZoomState() {
        }

        @Override
        void onActivate() {
        }

        // 获取手指旋转角度
        private int getRotationAngle(MotionEvent event) {
            // Angle of the line from pointer 0 to pointer 1, in whole degrees. asin of
            // |dy|/distance gives 0..90, and the quadrant checks then map it onto 0..360 with y
            // pointing down. For example, pointer 1 at dx 100, dy -100 gives 45, which becomes
            // 315. When dx or dy is exactly zero, the raw 0..90 value is kept.
            float distance = getPointerDistance(event);
            double radian = Math.asin(Math.abs(event.getY(1) - event.getY(0)) / distance);
            //根据反正弦函数计算弧度再转化成角度
            int placeAngle = (int) (radian * 180 / Math.PI);
            //确保显示的角度是对的
            if (event.getX(1) > event.getX(0) && event.getY(1) < event.getY(0)) {
                placeAngle = 360 - placeAngle;
            } else if (event.getX(1) > event.getX(0) && event.getY(1) > event.getY(0)) {

            } else if (event.getX(1) < event.getX(0) && event.getY(1) > event.getY(0)) {
                placeAngle = 180 - placeAngle;
            } else if (event.getX(1) < event.getX(0) && event.getY(1) < event.getY(0)) {
                placeAngle = 180 + placeAngle;
            }
            return placeAngle;
        }

        /**
         * Straight-line distance between the first two pointers, in view pixels.
         */
        private float getPointerDistance(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        @Override
        void onDown(MotionEvent ev, float downX, float downY) {
            initialDistance = 0;
            zooming = false;
            gestureStarted = false;
        }

        @Override
        void onMove(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // 单指移动时不处理
            if (ev.getPointerCount() < 2) {
                return;
            }

            // 计算当前两指中心点
            float currentCenterX = (ev.getX(0) + ev.getX(1)) / 2;
            float currentCenterY = (ev.getY(0) + ev.getY(1)) / 2;
            float distance = getPointerDistance(ev);
            int rotateDegree = getRotationAngle(ev);

            // 检查是否需要启动缩放手势
            if (!zooming && (Math.abs(distance - initialDistance) > touchSlop ||
                    (float) Math.sqrt((centerX - currentCenterX) * (centerX - currentCenterX) +
                            (centerY - currentCenterY) * (centerY - currentCenterY)) > touchSlop ||
                    Math.abs(rotateDegree - initialAngle) > 2)) {
                // A pinch starts when the finger distance or the midpoint moves more than
                // touchSlop from its start, or when the angle turns by more than 2 degrees. Once
                // started, it stays on until onPointerUp sees one of two fingers lift.
                zooming = true;
                gestureStarted = true;
                if (listener != null) {
                    listener.onZoomStart();
                }
            }

            if (zooming) {
                float scaleFactor = 0.7f; // 缩放灵敏度系数，值越小越不敏感
                // Only 70% of the distance change counts, and the result is relative to the
                // baseline scaleX. For example, a start of 200 px, a current 300 px and scaleX 1
                // give (100 × 0.7 + 200) / 200 = 1.35, which is then clamped to
                // minScale..maxScale.
                currentScale = ((distance - initialDistance) * scaleFactor + initialDistance) / initialDistance * scaleX;
                currentScale = Math.max(minScale, Math.min(maxScale, currentScale));

                // The offsets use the ratio to the baseline, not the absolute scale. For example,
                // pivot x 500, start midpoint 600 and ratio 1.5 give offsetX 150, and a current
                // midpoint of 620 then gives newX 470.
                float scaleRatio = currentScale / scaleX;
                float relativeCenterX = centerX - center.x;
                float relativeCenterY = centerY - center.y;

                float offsetX = relativeCenterX * scaleRatio;

                float offsetY = relativeCenterY * scaleRatio;

                float newX = currentCenterX - offsetX;
                float newY = currentCenterY - offsetY;
                if (listener != null) {
                    // The rotation is relative to the start angle, plus rotationOffset, and cut to
                    // an int.
                    int rotate = (int) (rotationOffset + rotateDegree - initialAngle);
                    listener.onZoom(currentScale, newX, newY, rotate, currentCenterX, currentCenterY);
                }
            }
        }

        @Override
        void onPointerDown(MotionEvent ev, float x, float y) {
            // Only the second finger sets the start values; a third finger does not reset them.
            if (ev.getPointerCount() == 2) {
                initialDistance = getPointerDistance(ev);
                centerX = (ev.getX(0) + ev.getX(1)) / 2;
                centerY = (ev.getY(0) + ev.getY(1)) / 2;
                initialAngle = getRotationAngle(ev);
            }
        }

        /**
         * 双指 多指事件均会触发
         */
        @Override
        void onPointerUp(MotionEvent ev) {
            // getPointerCount still includes the lifting finger, so 2 means one of two fingers is
            // leaving. The pinch ends here, while gestureStarted stays set for onUp.
            if (ev.getPointerCount() == 2 && zooming && listener != null) {
                zooming = false;
                if (devRelease) {
                }
                listener.onZoomEnd(ev);
            }
        }

        @Override
        void onEnter() {
            // Clears the flags left by any earlier pinch when the state is re-entered.
            initialDistance = 0;
            zooming = false;
            gestureStarted = false;
        }

        @Override
        void onUp(MotionEvent ev, float downX, float downY, float lastX, float lastY, float currX, float currY) {
            // onZoomRelease follows a gesture that actually pinched; two fingers that never passed
            // the thresholds end with onGestureEnd instead.
            if (gestureStarted) {
                gestureStarted = false;
                if (listener != null) {
                    if (devRelease) {
                    }
                    listener.onZoomRelease();
                }
            } else {
                if (devRelease) {
                }
                if (listener != null) {
                    listener.onGestureEnd();
                }
            }
        }
    }

    /**
     * Can be set or replaced at any time, since every callback site checks for null.
     */
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public static boolean isSeekOptEnabled() {
        // Read from remote config on each call, with "1" passed as the default; only the exact
        // string "1" enables the velocity-based seek.
        String switchValue = CMSService.getInstance().getParamConfig("cms_video_seek_opt", "1");
        return "1".equals(switchValue);
    }
}
