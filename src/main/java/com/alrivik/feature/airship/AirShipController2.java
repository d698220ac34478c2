/*
 * Drives the swipe behavior of an airship window. It maps the configured fixed type to scroll
 * offsets and keeps a progress value from the window's scroll position. That progress sets how
 * dark the background is, and taps and drags become exit events and statistics. getSwipeHelper
 * lazily builds a single WindowSwipeHelper, and its first background draw creates the vertical and
 * edge slide handlers, so the config offsets apply only once the window has been drawn. Package
 * classes such as AirShipSwipeForwarder read and change the controller's state through the static
 * accessors.
 */
package com.alrivik.feature.airship;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import airship.util.AirShipUtils;
import swipe.SwipeState;

import java.util.concurrent.atomic.AtomicBoolean;

public class AirShipController2 {
    /**
     * Color parsed from config.getTag(); only its alpha is used, scaled by progress in the
     * background draw.
     */
    private int backgroundColor;

    private AirShipStatistics entryHelper;

    public int getDefaultOffset() {
        return defaultOffset;
    }

    /**
     * Scroll distance the window must pass before vertical swiping is allowed for UNCLOSED. It is
     * the status bar height, or 0 after setFullHeight(true).
     */
    private int defaultOffset;

    /**
     * Offset taken from AirShipUtils.getPercentHeight; used as the FIXED swipe offset and as the
     * slide handler's minimum offset.
     */
    private int maxOffset;

    /**
     * Copied into the swipe helper's scrollThreshold when the helper is built.
     */
    private int minDistance;

    protected float getSwipeProgress() {
        return progress;
    }

    /**
     * How visible the panel is: 1 when the window is not scrolled, falling toward 0 as the scroll
     * nears the full window size.
     */
    private float progress = 0;

    /**
     * Set once by AirShipSwipeForwarder when a swipe finishes, so the slide-up statistic is sent
     * only once.
     */
    private boolean exiting = false;

    private AirShipExitCallback exitCallback;

    private AirShipWindow window;

    private AirShipConfig config;

    public AirShipController2(AirShipWindow window, AirShipConfig config) {
        this.window = window;
        this.config = config;
        entryHelper = new AirShipStatistics(config);
        // The status bar height is read here, so a later setFullHeight(false) reads it again
        // instead of restoring this value.
        defaultOffset = StatusBarHelper.getStatusBarHeight();
        minDistance = 3;
        String color = "";
        if (!TextUtils.isEmpty(config.getTag())){
            color = config.getTag();
        }
        backgroundColor = Color.parseColor(color);
        // Computed once in the constructor; later changes to the config's percent are not picked
        // up.
        maxOffset = AirShipUtils.getPercentHeight(this.config);
    }

    /**
     * These static accessors let other classes in the package read and set the private state
     * without public getters.
     */
    static AirShipConfig getConfig(AirShipController2 controller) {
        return controller.config;
    }

    static AirShipStatistics getStateHelper(AirShipController2 controller) {
        return controller.entryHelper;
    }

    static int getBackgroundColor(AirShipController2 controller) {
        return controller.backgroundColor;
    }

    static boolean isExiting(AirShipController2 controller) {
        return controller.exiting;
    }

    static int getMaxOffset(AirShipController2 controller) {
        return controller.maxOffset;
    }

    static float getProgress(AirShipController2 controller) {
        return controller.progress;
    }

    static AirShipWindow getWindow(AirShipController2 controller) {
        return controller.window;
    }

    static void setExiting(AirShipController2 controller, boolean exiting) {
        controller.exiting = exiting;
    }

    static void setProgress(AirShipController2 controller, float progress) {
        controller.progress = progress;
    }

    static int getWindowHeight(AirShipController2 controller) {
        return controller.window.getMeasuredHeight();
    }

    static int getWindowWidth(AirShipController2 controller) {
        return controller.window.getMeasuredWidth();
    }

    static int getWindowScrollX(AirShipController2 controller) {
        return controller.window.getScrollX();
    }

    static int getWindowScrollY(AirShipController2 controller) {
        return controller.window.getScrollY();
    }

    protected boolean isFixed() {
        return FixedType.FIXED == resolveFixedType();
    }

    /**
     * Compares the config id with each known FixedType id; an unknown or null id falls back to
     * UNCLOSED.
     */
    private FixedType resolveFixedType() {
        if (FixedType.FIXED.id.equals(config.getFixedTypeId())) {
            return FixedType.FIXED;
        } else if (FixedType.UNCLOSED.id.equals(config.getFixedTypeId())) {
            return FixedType.UNCLOSED;
        } else if (FixedType.CLOSE.id.equals(config.getFixedTypeId())) {
            return FixedType.CLOSE;
        } else if (FixedType.CLOSE_FOR_WINDOW.id.equals(config.getFixedTypeId())) {
            return FixedType.CLOSE_FOR_WINDOW;
        }
        return FixedType.UNCLOSED;
    }

    /**
     * CLOSE types allow swiping at any scroll, FIXED only past maxOffset, and UNCLOSED only past
     * defaultOffset. onInterceptTouchEvent compares this value with the absolute scrollY.
     */
    protected int getSwipeOffset() {
        switch (resolveFixedType()) {
            case CLOSE:
            case CLOSE_FOR_WINDOW:
                return 0;
            case FIXED:
                return maxOffset;
            case UNCLOSED:
            default:
                return defaultOffset;
        }
    }

    protected int getFixedOffset() {
        return maxOffset;
    }

    /**
     * Acts only when progress is exactly 1, which onScrollChanged sets when the vertical scroll is
     * 0 and the window has a height.
     */
    static void applyFinalState(AirShipController2 controller,
                                SwipeState handler) {
        if (controller.progress == 1) {
            switch (controller.resolveFixedType()) {
                case CLOSE:
                case CLOSE_FOR_WINDOW:
                    // For closing types, swiping is turned off on the handler once the panel is
                    // fully shown.
                    if (handler != null && handler instanceof AirShipSlideCallback) {
                        AirShipSlideCallback slideCallback = (AirShipSlideCallback) handler;
                        slideCallback.setSwipeEnabled(false);
                    }
                    break;
                default:
                    break;
            }
            // The cast requires any callback set through setExitCallback to be a
            // WindowExitCallback; its window is told which fixed type applies.
            if (controller.exitCallback != null) {
                FixedType type = controller.resolveFixedType();
                AirShipWindow.onFixedTypeClosed(((WindowExitCallback) controller.exitCallback).window, type);
            }
        }

    }

    private WindowSwipeHelper swipeHelper;
    /**
     * The helper is created on first call and reused afterwards; it is bound to this controller's
     * window.
     */
    public WindowSwipeHelper getSwipeHelper() {
        if (swipeHelper == null) {
            swipeHelper = new WindowSwipeHelper(window) {
                private Paint paint;
                // Makes the handler setup in the first background draw run only once, even if
                // drawing is repeated.
                private AtomicBoolean started = new AtomicBoolean(false);
                private float downX;
                private float downY;
                private float touchSlop;

                @Override
                public void onDrawForeground(Canvas canvas, Rect rect) {
                }

                @Override
                public void onDrawBackground(Canvas canvas, Rect rect) {
                    if (paint == null) {
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    }
                    // 首次绘制时创建滑动处理器
                    if (!started.getAndSet(true)) {
                        // The vertical handler's minimum offset is maxOffset and its maximum is
                        // the config's bar height; the edge slide handler starts disabled.
                        scrollHandler = new AirShipSwipeOffsetHelper(AirShipController2.this, new AirShipSwipeForwarder(AirShipController2.this));
                        edgeSlideHandler = new AirShipSwipeCallback();
                        touchSlop = ViewConfiguration.get(AirShipController2.this.window.getContext()).getScaledTouchSlop();
                        ((AirShipSlideCallback) scrollHandler).setFixedState(config.getFixedTypeId());
                        ((AirShipSlideCallback) scrollHandler).setSlideEnabled(config.isEnabled());
                        ((AirShipSlideCallback) scrollHandler).setMinOffset(maxOffset);
                        ((AirShipSlideCallback) scrollHandler).setMaxOffset(config.getBarHeight());
                        ((AirShipSwipeCallback) edgeSlideHandler).setSwipeEnabled(false);
                    }
                    int alpha = Color.alpha(AirShipController2.this.backgroundColor);
                    // The tag color's alpha is scaled by progress and applied to black. For
                    // example, alpha 128 at progress 0.5 gives 64, so the dim fades as the panel
                    // is swiped away.
                    alpha = (int) (alpha * AirShipController2.this.progress);
                    int backgroundColor = Color.argb(alpha, 0, 0, 0);
                    paint.setColor(backgroundColor);
                    canvas.drawRect(rect, paint);
                }
                @Override
                public boolean onInterceptTouchEvent(MotionEvent event){
                    int scollY = AirShipController2.this.window.getScrollY();

                    // Vertical swiping is enabled only while the window is scrolled further than
                    // getSwipeOffset(), and this is re-checked before each event.
                    if(scrollHandler instanceof AirShipSlideCallback){
                        ((AirShipSlideCallback) scrollHandler).setSwipeEnabled(Math.abs(scollY) > getSwipeOffset());
                    }
                    // The raw down position is kept so onTouchEvent can tell a tap from a drag.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                    }

                    return super.onInterceptTouchEvent(event);

                }

                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                    // A horizontal edge swipe drives progress from scrollX and window width; any
                    // other handler uses scrollY and height.
                    if (getCurrentHandler() == edgeSlideHandler) {
                        int scollX = Math.abs(AirShipController2.this.window.getScrollX());

                        if (scollX > 0 && AirShipController2.getWindowWidth(AirShipController2.this) > 0) {
                            // For example, width 1000 and scrollX -250 give 1 - 250/1000 = 0.75.
                            AirShipController2.this.progress = 1f - (scollX / (float) AirShipController2.getWindowWidth(AirShipController2.this));
                        } else if (AirShipController2.getWindowWidth(AirShipController2.this) == 0) {
                            AirShipController2.this.progress = 0;
                        } else {
                            AirShipController2.this.progress = 1;
                        }
                        // The last swipe direction is recorded as the exit type for statistics.
                        AirShipController2.this.window.setStatExitType("slide_right");
                    } else {
                        int scollY = Math.abs(AirShipController2.this.window.getScrollY());
                        if (scollY > 0 && AirShipController2.getWindowHeight(AirShipController2.this) > 0) {
                            AirShipController2.this.progress = 1f - (scollY / (float) AirShipController2.getWindowHeight(AirShipController2.this));
                        } else if (AirShipController2.getWindowHeight(AirShipController2.this) == 0) {
                            AirShipController2.this.progress = 0;
                        } else {
                            AirShipController2.this.progress = 1;
                        }
                        // Called after every vertical scroll, so full visibility at progress 1 is
                        // handled as soon as the scroll returns to 0.
                        applyFinalState(AirShipController2.this, scrollHandler);
                        if (AirShipController2.this.window.getUfoManipulator() != null) {
                            // The manipulator receives the absolute vertical scroll distance.
                            AirShipController2.this.window.getUfoManipulator().onScrollOffsetChanged(scollY);
                        }
                        AirShipController2.this.window.setStatExitType("slide_down");
                    }
                    // Every scroll change is also forwarded unchanged to the window callback.
                    if (AirShipController2.this.window.getAirShipWindowCallBack() != null) {
                        AirShipController2.this.window.getAirShipWindowCallBack().onSwipeMoved(scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // Uses the adjusted scroll so that the tap test below measures against the
                    // visible panel top and not the raw scroll.
                    int scollY = getAdjustedScrollY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            int y = (int) event.getRawY();
                            int x = (int) event.getRawX();
                            // A tap that moved less than touch slop on both axes and landed above
                            // the panel's top edge exits the window as click_down and consumes the
                            // event.
                            if (Math.abs(y - downY) < touchSlop && Math.abs(x - downX) < touchSlop
                                    && Math.abs(scollY) > y
                                    && AirShipController2.this.window.getUICallbacks() != null) {
                                AirShipController2.this.window.setStatExitType("click_down");
                                AirShipController2.this.window.getUICallbacks().onWindowExitEvent(true);
                                return true;
                            } else if (isTouchInOverscroll(x, y)) {
                                AirShipController2.this.window.reportSwipeStat();
                                return true;
                            }
                    }
                    return super.onTouchEvent(event);
                }
            };
            swipeHelper.scrollThreshold = minDistance;
        }
        return swipeHelper;
    }

    /*
        获取调整后的滚动偏移
     */
    public int getAdjustedScrollY() {
        int scollY = window.getScrollY();
        // Positive or zero scroll, or an invalid config, returns the raw scrollY.
        if (scollY < 0 && AirShipUtils.isAirShipValid(config)) {
            int paddingTopPer = 0;
            if(AirShipUtils.isAirShipValid(config)){
                int airShipWidth = AirShipUtils.getAirShipWidth(config);
                int densityDpi = ResourceUtil.sDensityDpi;
                paddingTopPer = airShipWidth - DimenUtil.dpToPx(29);
            }
            scollY += paddingTopPer;
        }
        return scollY;
    }

    /**
     * Reports whether a raw y lies in the band between |airship width + scrollY| and |scrollY|.
     * For example, scrollY -800 and width 300 give the band 500 to 800.
     */
    public boolean isTouchInOverscroll(int x, int y) {
        int scollY = window.getScrollY();
        if (scollY < 0 && AirShipUtils.isAirShipValid(config)) {
            int paddingTopPer = AirShipUtils.getAirShipWidth(config);
            int overscrollY = Math.abs(paddingTopPer + scollY);
            int padding = Math.abs(scollY);
            if (y >= overscrollY && y <= padding) {
                return true;
            }
        }

        return false;
    }

    /**
     * Changes only the UNCLOSED swipe offset; true lets swiping start at any scroll distance.
     */
    protected void setFullHeight(boolean isFullHeight) {
        if (isFullHeight) {
            defaultOffset = 0;
        } else {
            defaultOffset = StatusBarHelper.getStatusBarHeight();
        }
    }

    protected void setSwipeProgress(float swipeProgress) {
        this.progress = swipeProgress;
    }

    /**
     * The callback must be a WindowExitCallback because applyFinalState casts it.
     */
    public void setExitCallback(AirShipExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * An empty interface, used only as the type of the exit callback.
     */
    interface AirShipExitCallback {
    }


}
