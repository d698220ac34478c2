/*
 * Hosts an AirShip push panel as a window with two stacked layers, a content container and an
 * extension layer (which also docks the optional UFO button), and slides them by scrolling the
 * window itself. Negative scrollY pushes the content down, so the enter animation runs from minus
 * the screen height up to minus the push margin, and the exit animation runs on to minus the
 * measured height. The constructor builds the statistics, the swipe controller, both layers and
 * the close and exit animations. onWindowStateChange turns window-manager state bytes into
 * Lifecycle events, statistics and presenter calls. setPresenter must run before state 12 for the
 * content to be bound.
 */
package com.alrivik.feature.airship;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import presenter.BasePresenter;
import app.airship2.AirShipWindowHost;
import app.anim.easing.EaseInQuintInterpolator;
import app.context2.DeviceUtils;
import app.stat4.PageIdentity;
import app.sysinfo.DimenUtil;
import app.webwindow.cms.AdapterWhitelistConfig;
import airship.util.AirShipUtils;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import com.alrivik.feature.airship.container.AirShipContainer;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.airship.model.cms.AirShipCmsHelper;
import com.alrivik.feature.airship.widget.window.AirShipContentWindow;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.video.web.VideoContainerTouchListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.PausableWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AirShip的主容器.
 * <p>
 * 包含内容层{@link #container}和扩展层{@link #extLayer}，扩展层可用于相关挂件层或者占位。
 */
public class AirShipWindow extends Contract.AirShipWindowView implements PausableWindow, LifecycleOwner {

    /**
     * 动画的时长
     */
    private int animDuration;

    /**
     * Config passed to the constructor; getUrl returns an empty string when it is null.
     */
    private AirShipConfig windowParams;
    private AirShipContainer container;
    /**
     * Set through setPresenter and cleared in onDestroy.
     */
    private AirShipView presenter;
    /**
     * Created only when the CMS enables the UFO button and the config is dismissible; removed and
     * cleared in onDestroy.
     */
    private AirShipUfoController ufoManipulator;
    private RelativeLayout extLayer;
    private AirShipStatistics statistics;
    private AirShipController2 swipeHelper;
    /**
     * Makes bindAirShip run once, on the first state-12 change that finds a presenter.
     */
    private boolean pageStarted = false;
    /**
     * Sent with the close statistic in onDestroy; the back key, applyStatExitType and
     * setStatExitType all write it.
     */
    private String statExitType = "";
    /**
     * Creation time in milliseconds; onDestroy subtracts it to report how long the window lived.
     */
    private long createTime = 0;
    /**
     * Absolute scroll offset saved on entering full screen and restored, negated, on leaving it.
     */
    private int savedScrollY = 0;
    private boolean fullScreen = false;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * 临时变量
     */
    private Rect drawingRect = new Rect();
    /**
     * Logs a snapshot from getULogParams on touch, scroll, size and computeScroll callbacks.
     */
    private AiPickSupport uLogHelper = new AiPickSupport();
    /**
     * Starts as a default adapter and can be replaced by setAirShipWindowCallBack. It gets swipe
     * progress, and 100 ms after destroy it gets onSwipeBegin and is dropped.
     */
    private AirShipSwipeListener airShipWindowCallBack;
    private VideoContainerTouchListener videoTouchListener;
    /**
     * Its range and duration are recomputed at state 3, because the measured height is still zero
     * in the constructor.
     */
    private AirShipAnimation exitAnimation;
    private boolean destroyed;
    /**
     * 是否可以上下拖动，默认可以上下拖动，视频全屏时不可以上下拖动
     */
    private boolean swipeGestureEnabled = true;

    /**
     * 上报Banner统计并设置退出类型.
     */
    public void reportSwipeStat() {
        // Reports and sets the exit type only when the container shows a banner.
        if (container != null && container.getBanner() != null) {
            // Counts as a full swipe only when the swipe progress is exactly 1.0.
            boolean fullSwipe = getSwipeFactor() == 1.;
            statistics.sendBannerClick(windowParams, fullSwipe);
            presenter.setExitType(windowParams.getExtraData().getEntry());
        }
    }

    /**
     * 当前window是否是顶层Window
     *
     * @return boolean
     */
    public boolean isCurrentWindow() {
        return presenter != null && presenter.getWindowManager().getCurrentWindow() == this;
    }


    public AirShipWindow(Context context, AirShipConfig airShipParams) {
        super(context);

        int pushSize = AirShipUtils.iconSize;
        int aniDuration = AirShipCmsHelper.getSlideUpDuration();
        // A CMS duration is accepted only strictly between 0 and 3000 ms. For example, 450 stays
        // 450, while 0 or 3000 falls back to 300.
        animDuration = (aniDuration > 0 && aniDuration < 3000) ? aniDuration : 300;

        this.windowParams = airShipParams;

        airShipWindowCallBack = new AirShipSwipeListenerAdapter();

        videoTouchListener = new VideoContainerTouchListener();

        createTime = System.currentTimeMillis();
        if (airShipParams != null) {
            // The large-screen layout needs the URL to be whitelisted. Otherwise largeScreen stays
            // false and the layers keep full width.
            largeScreenAllowed = AdapterWhitelistConfig.getInstance().isLargeScreenAdapted(airShipParams.getUrl());
        }
        if (largeScreenAllowed) {
            largeScreen = DeviceUtils.isLargeScreen();
        }
        if (AirShipUtils.isAirShipValid(windowParams)) {
            // A valid config lets children draw outside their bounds while the window is scrolled.
            setClipChildren(false);
            setEnableLayerContainerClipChildren(false);
        }

        // stat
        statistics = new AirShipStatistics(windowParams);

        // swipe
        this.swipeHelper = new AirShipController2(this, windowParams);
        // getContentLPForLayerContainer reads the swipe controller, so the controller has to be
        // created before the layers are added.
        container = new AirShipContainer(getContext(), this, airShipParams);
        container.setVisibility(View.VISIBLE);
        addLayer(container, getContentLPForLayerContainer());
        container.bringToFront();
        // The ext layer is added after the container, so it stacks above it.
        extLayer = new RelativeLayout(getContext());
        addLayer(extLayer, getContentLPForLayerContainer());


        // swipeListener is a field initializer, so it is already set here even though it is
        // declared below the constructor.
        swipeHelper.setExitCallback(swipeListener);
        setSwipeHelper(swipeHelper.getSwipeHelper());

        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        // 关闭状态栏
        this.setStatusBarShow(false);

        // ufo manipulator
        if (AirShipCmsHelper.isUfoButtonEnabled() && airShipParams.isDismissible()) {
            ufoManipulator = new AirShipUfoController(getContext(), new WindowCallbackImpl(this));
            final RelativeLayout ufoDocker = getExtLayer();
            // The button anchor is 375dp on an allowed large screen and the full screen width
            // otherwise, matching the layer width.
            int anchorX = largeScreenAllowed && largeScreen ? DimenUtil.dpToPx(375f) : AirShipUtils.getScreenWidth();
            if (ufoManipulator != null) {
                ufoManipulator.attachButton(ufoDocker, anchorX);
            }
        }

        mWindowInfo.setAnimationType(1);

        // 关窗口动画
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(animDuration);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        anim.setInterpolator(interpolator);
        mWindowInfo.setCloseAnimation(anim);

        // The range made here uses a measured height of zero; the real range is set when state 3
        // arrives.
        exitAnimation = new AirShipAnimation(0, getMeasuredHeight(), 500, new WindowProgressListener(this));
        exitAnimation.setDuration(500);
        // 关闭动画
        EaseInQuintInterpolator interpolator1 = new EaseInQuintInterpolator();
        exitAnimation.setInterpolator(interpolator1);
        mWindowInfo.setExitAnimation(exitAnimation);
    }

    /**
     * 滑动退出的回调
     */
    AirShipController2.AirShipExitCallback swipeListener = new WindowExitCallback(this);

    /**
     * Width is 375dp centered horizontally on an allowed large screen, else match_parent. The
     * bottom margin equals the swipe offset only when the controller is fixed.
     */
    private FrameLayout.LayoutParams getContentLPForLayerContainer() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                largeScreenAllowed && largeScreen ? DimenUtil.dpToPx(375f) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = swipeHelper.isFixed() ? swipeHelper.getSwipeOffset() : 0;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    /**
     * ULog统计参数
     */
    private Map<String, String> getULogParams() {
        // A fresh map is built on every call with scroll, size, swipe and gesture state, for the
        // ULog helper.
        Map<String, String> params = new HashMap<>();
        params.put("isAnimating", String.valueOf(isAnimating()));
        params.put("isEnableSwipeGesture", String.valueOf(isEnableSwipeGesture()));
        params.put("measuredHeight", String.valueOf(getMeasuredHeight()));
        params.put("measuredWidth", String.valueOf(getMeasuredWidth()));
        params.put("scrollX", String.valueOf(getScrollX()));
        params.put("scrollY", String.valueOf(getScrollY()));
        params.put("swipeFactor", String.valueOf(swipeHelper.getSwipeProgress()));
        // State bytes are appended as decimal digits with no separator. For example, states 0, 12
        // and 8 give "0128".
        params.put("windowStateChange", windowStateChanges.toString());
        return params;
    }

    /**
     * 窗口状态变化记录
     */
    private StringBuilder windowStateChanges = new StringBuilder();

    /**
     * Static entry point that forwards to the private handler on the given window.
     */
    public static void onFixedTypeClosed(AirShipWindow window, FixedType type) {
        window.handleFixedTypeClosed(type);
    }

    private void handleFixedTypeClosed(FixedType type) {
        // Only CLOSE_FOR_WINDOW with an AirShipContentWindow as content tells the presenter the
        // AirShip closed.
        if (type == FixedType.CLOSE_FOR_WINDOW && container != null && container.getContentView() instanceof AirShipContentWindow) {
            presenter.onAirShipClosed();
        }
    }

    /**
     * Static entry point that forwards swipe progress to the given window.
     */
    public static void onSwipeProgress(AirShipWindow window, int progress, float swipeProgress) {
        window.handleSwipeProgress(progress, swipeProgress);
    }

    private void handleSwipeProgress(int progress, float swipeProgress) {
        // The stored progress can only go down here: min(current, 1 - swipeProgress). Starting at
        // 1.0, a swipe of 0.3 stores 0.7, and a later 0.1 keeps 0.7.
        swipeHelper.setSwipeProgress(Math.min(swipeHelper.getSwipeProgress(), (1 - swipeProgress)));

        // The raw progress value is used directly as the window scroll offset.
        setScrollY(progress);

        if (airShipWindowCallBack != null) {
            airShipWindowCallBack.onSwipeProgress(progress, swipeProgress);
        }
    }

    static void applyStatExitType(AirShipWindow window, String statExitType) {
        window.statExitType = statExitType;
    }

    /**
     * Runs when the enter animation ends. It refreshes the presenter and moves the UFO button to
     * the absolute scroll offset, the top of the pushed content.
     */
    static void onPushAnimationEnd(AirShipWindow window) {
        AirShipView presenter = window.presenter;
        if (presenter != null) {
            presenter.refreshAirShip(window.windowParams);
        }
        AirShipUfoController ufoManipulator = window.ufoManipulator;
        if (ufoManipulator != null) {
            ufoManipulator.setButtonY(Math.abs(window.getScrollY()));
        }
    }

    @Override
    public void onFullScreenChanged(boolean state, int type) {
        if (presenter != null) {
            presenter.updateWindowState(state, type);
        }
    }

    @Override
    public void onWindowStateChange(byte state) {
        // Recorded before dispatch so the ULog history includes every state, handled or not.
        windowStateChanges.append(state);
        super.onWindowStateChange(state);
        if (container != null) {
            container.onWindowStateChange(state);
        }
        switch (state) {
            case 0:
                onCreate();
                break;
            case 8:
            case 17:
                onStart();
                onResume();
                break;
            case 11:
            case 16:
                onPause();
                onStop();
                break;
            case 13:
                onDestroy();
                break;
            case 3:
                EventDispatcher2.getInstance().post(NotificationIds.AIRSHIP_CLOSE_ANIMATION_START, getUrl());
                // 适配动画时长
                if (exitAnimation != null) {
                    // The exit animation runs from the current scroll to one full height down, and
                    // its duration scales with the distance left. With height 2000 and scrollY
                    // -500, factor is 0.25 and duration is 375 ms. A factor above 1 gives a
                    // negative value, which is clamped to 0.
                    exitAnimation.setRange(getScrollY(), -getMeasuredHeight());
                    float factor = Math.abs(getScrollY()) * 1.f / getMeasuredHeight();
                    long duration = (long) ((1 - factor) * 500);
                    exitAnimation.setDuration(Math.max(duration, 0));
                }
                break;
            case 12:
                // Binds the content only once, and only if a presenter has been set.
                if (presenter != null && !pageStarted) {
                    pageStarted = true;
                    presenter.bindAirShip(windowParams);
                }
                // The display statistic is sent 500 ms after the window reaches this state.
                ThreadManager.postDelayed(1, () -> {
                    statistics.sendPushDisplay(windowParams);
                }, 500L);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate() {
        // Only moves out of INITIALIZED, so a repeated state 0 is ignored.
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
    }

    @Override
    public void onStart() {
        // Skipped when already resumed. States 8 and 17 call onStart then onResume, so a repeat
        // causes no double events.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onResume() {
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
            // Page statistics start only on a real transition to RESUMED.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            statistics.startPageStat(true);
        }
    }

    @Override
    public void onPause() {
        // Pause and stop are not guarded and always end the page statistic.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        statistics.endPageStat(false);
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        // The presenter receives the config before it is cleared below.
        if (presenter != null) {
            presenter.showAirShip(windowParams);
        }
        videoTouchListener = null;
        // Lifetime is sent as milliseconds since creation, as a string, together with the recorded
        // exit type.
        statistics.sendPushActionClose(windowParams, String.valueOf(System.currentTimeMillis() - createTime), statExitType);
        if (null != ufoManipulator) {
            ufoManipulator.removeButton();
        }
        ufoManipulator = null;
        presenter = null;
        // The swipe listener gets onSwipeBegin 100 ms later and is then released.
        ThreadManager.postDelayed(2,
                () -> {
                    if (null != airShipWindowCallBack) {
                        airShipWindowCallBack.onSwipeBegin();
                        airShipWindowCallBack = null;
                    }
                }, 100L);
        destroyed = true;
    }


    @Override
    public void onActiveChanged() {
        // Restarts page statistics, passing whether this window is now on top.
        statistics.startPageStat(isCurrentWindow());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void animateToTop(AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Scrolls from the resting offset (minus the push margin) to minus the swipe controller's
        // default offset, over animDuration.
        ValueAnimator scrollAnimator = ValueAnimator.ofFloat(-getPushMarginTop(), -getStatusBarHeight());
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(animation -> {
            float h = (float) animation.getAnimatedValue();
            setScrollY((int) h);
        });
        animatorSet.addListener(listenerAdapter);
        animatorSet.setDuration(animDuration);
        animatorSet.playTogether(scrollAnimator);
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AirShipWindow.onPushAnimationEnd(AirShipWindow.this);
            }
        };
        AnimatorSet animatorSet = new AnimatorSet();
        // Enter slide from fully below the screen to the push margin. With screen height 2000 and
        // margin 300, scrollY goes linearly from -2000 to -300, then onPushAnimationEnd runs.
        ValueAnimator scrollAnimator = ValueAnimator.ofFloat(-AirShipUtils.getScreenHeight(), -getPushMarginTop());
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(animation -> {
            float h = (float) animation.getAnimatedValue();
            setScrollY((int) h);
        });

        animatorSet.addListener(listenerAdapter);
        animatorSet.setDuration(animDuration);
        animatorSet.playTogether(scrollAnimator);
        animatorSet.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Records the back key as the exit type before normal dispatch, so onDestroy reports
            // it.
            statExitType = "phone_back";
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The video touch listener sees every touch before the children do; it is null after
        // destroy.
        if (videoTouchListener != null) {
            videoTouchListener.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public AirShipHost getAirShipContainer() {
        return container;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be an AirShipView, or the cast throws ClassCastException; it is also
        // registered as the window callbacks.
        this.presenter = (AirShipView) presenter;
        setWindowCallBacks(this.presenter);
    }

    @Override
    public AirShipView getPresenter() {
        return presenter;
    }

    /**
     * 视频切换容器类型时, 屏幕是否需要全屏。
     * 兼容上下滑状态，隐藏statusbar,设置Window为全屏
     *
     * @param bFullscreen boolean
     * @param isToWeb     boolean
     */
    @Override
    public void setFullScreenMode(boolean bFullscreen, boolean isToWeb) {
        // The status bar params are updated only when the video is not switching to web.
        if (!isToWeb) {
            mStatusBarParam.setFullScreen(bFullscreen);
            mStatusBarParam.setDirty(true);
            mStatusBarParam.update(getContext());
            initStatusBar();
        }

        if (bFullscreen) {
            // Saves the offset, moves the content to the top and rebuilds both layers' layout
            // params after the swipe controller's height mode changes. Swipe gestures are then
            // turned off.
            savedScrollY = Math.abs(getScrollY());
            fullScreen = true;
            swipeHelper.setFullHeight(true);
            setScrollY(0);
            if (null != container) {
                container.setLayoutParams(getContentLPForLayerContainer());
            }
            if (null != extLayer) {
                extLayer.setLayoutParams(getContentLPForLayerContainer());
            }
            swipeGestureEnabled = false;
            setEnableSwipeGesture(false);
            container.setContentFillParent(true);
        } else {
            fullScreen = false;
            swipeHelper.setFullHeight(false);
            if (null != container) {
                container.setLayoutParams(getContentLPForLayerContainer());
            }
            if (null != extLayer) {
                extLayer.setLayoutParams(getContentLPForLayerContainer());
            }
            swipeGestureEnabled = true;
            setEnableSwipeGesture(true);
            container.setContentFillParent(false);
            // The saved offset is the absolute value of a negative scroll, so it is restored
            // negated and then cleared.
            setScrollY(-savedScrollY);
            savedScrollY = 0;
        }
    }

    @Override
    public int getStatusBarHeight() {
        // Returns the swipe controller's default offset, not the system status bar height.
        return swipeHelper.getDefaultOffset();
    }

    @Override
    public PageIdentity getCurUtPage() {
        return null;
    }

    @Override
    public AbsWindow getInnerWindowFormContainer() {
        AbsWindow innerWnd = null;
        // Only "window" content has an inner window; the content view is cast to
        // AirShipWindowHost.
        if ("window".equals(windowParams.getType())) {
            innerWnd = ((AirShipWindowHost) (container.getContentView())).getContentWindow();
        }
        return innerWnd;
    }

    @Override
    public void setAirShipWindowCallBack(AirShipSwipeListener airShipWindowCallBack) {
        this.airShipWindowCallBack = airShipWindowCallBack;
    }

    @Override
    public void computeScroll() {
        uLogHelper.log("computeScroll", getULogParams());
        super.computeScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // The swipe helper draws over the window's drawing rect before the children are drawn.
        getWindowSwipeHelper().draw(canvas, drawingRect);
        super.dispatchDraw(canvas);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Back is consumed only when a pending callback was stored. The callback fires, full
        // screen is left and a back-pressed message is broadcast.
        if (consumePendingCallback(false, null)) {
            onFullScreenChanged(false, 6);
            EventDispatcher.getInstance().dispatchMessage(MessageIds.AIRSHIP_BACK_PRESSED, 0, 0, null);
            result = true;
        }
        return result;
    }

    @Override
    public void onShow() {
        statistics.endPageStat(true);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The container is themed on every change; the UFO button only when it exists.
        container.onThemeChanged();
        if (ufoManipulator != null) {
            ufoManipulator.applyTheme();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        uLogHelper.log("onInterceptTouchEvent", getULogParams());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        uLogHelper.log("onTouchEvent", getULogParams());
        return super.onTouchEvent(event);
    }

    @Override
    public IVideoContainer getVideoContainer() {
        return container.getVideoContainer();
    }

    @Override
    public IVideoContainer.ContainerType getVideoContainerType() {
        // Goes through the container's video container, so neither may be null here.
        return container.getVideoContainer().getVideoContainerType();
    }

    @Override
    public void setVideoContainerFillParent(boolean fillParent) {
        // Filling the parent is treated as full screen, including the status bar update.
        setFullScreenMode(fillParent, false);
    }

    @Override
    public IVideoContainer.VideoEventListener getVideoEvent() {
        return videoEvent;
    }

    @Override
    public IVideoContainer.FullScreenKeyListener getVideoFullScreenKeyEvent() {
        return videoFullScreenKeyEvent;
    }

    private IVideoContainer.VideoEventListener videoEvent = new IVideoContainer.VideoEventListener() {
        @Override
        public void onPause() {
            // The message carries this window's ID so receivers can match the window.
            EventDispatcher.getInstance().sendMessage(MessageIds.AIRSHIP_VIDEO_PAUSE, 0, 0, AirShipWindow.this.getID());
        }
    };

    private IVideoContainer.FullScreenKeyListener videoFullScreenKeyEvent = new IVideoContainer.FullScreenKeyListener() {
        @Override
        public void onFullScreenKeyEvent() {
            EventDispatcher.getInstance().sendMessage(MessageIds.AIRSHIP_VIDEO_FULLSCREEN_KEY, 0, 0, AirShipWindow.this.getID());
        }
    };

    @Override
    public VideoContainerTouchListener getVideoContainerTouchListener() {
        return videoTouchListener;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        uLogHelper.log("onSizeChanged", getULogParams());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        uLogHelper.log("onScrollChanged", getULogParams());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean largeScreen;
    private boolean largeScreenAllowed;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only whitelisted windows react, and only when the large-screen class actually changes.
        // Both layers then get 375dp or match_parent width, and the UFO button moves to the same
        // anchor.
        if (!largeScreenAllowed) return;
        boolean largeScreen = DeviceUtils.isLargeScreen(newConfig);
        if (largeScreen == this.largeScreen) {
            return;
        }
        this.largeScreen = largeScreen;
        if (extLayer != null) {
            ViewGroup.LayoutParams lp = extLayer.getLayoutParams();
            FrameLayout.LayoutParams hostLp = (FrameLayout.LayoutParams) lp;
            int width;
            if (largeScreen) {
                width = DimenUtil.dpToPx(375f);
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            hostLp.width = width;
            extLayer.setLayoutParams(hostLp);
        }
        if (container != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            FrameLayout.LayoutParams hostLp = (FrameLayout.LayoutParams) lp;
            int width;
            if (largeScreen) {
                width = DimenUtil.dpToPx(375f);
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            hostLp.width = width;
            container.setLayoutParams(hostLp);
        }
        if (ufoManipulator != null) {
            int anchorX = largeScreen ? DimenUtil.dpToPx(375f) : AirShipUtils.getScreenWidth();
            ufoManipulator.setButtonX(anchorX);
        }
    }

    public RelativeLayout getExtLayer() {
        return extLayer;
    }

    protected AirShipSwipeListener getAirShipWindowCallBack() {
        return airShipWindowCallBack;
    }

    protected AirShipUfoController getUfoManipulator() {
        return ufoManipulator;
    }

    @Override
    public int getPushMarginTop() {
        // The push margin is the swipe controller's fixed offset, the resting place of the enter
        // animation.
        return swipeHelper.getFixedOffset();
    }

    public float getSwipeFactor() {
        return swipeHelper.getSwipeProgress();
    }

    @Override
    public boolean isEnableSwipeGesture() {
        return swipeGestureEnabled;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public String getUrl() {
        if (windowParams != null) {
            return windowParams.getUrl();
        }
        return "";
    }

    @Override
    public void setStatExitType(String statExitType) {
        this.statExitType = statExitType;
    }

    /**
     * 是否可以初始化VideoTouchContainer事件
     *
     * @return boolean
     */
    @Override
    public boolean isCanInitVideoTouchListener() {
        // Becomes false once onDestroy has run.
        return !this.isDestroyed();
    }
    /**
     * 挂起的回调
     */
    private @Nullable ValueCallback<Object> pendingCallback;

    /**
     * 处理挂起的回调
     *
     * @param bRestore              boolean
     * @param onCloseWithOpenWindow ValueCallback<Object>
     */

    public boolean consumePendingCallback(boolean bRestore, @Nullable ValueCallback<Object> onCloseWithOpenWindow) {
        // With bRestore true, the given callback (possibly null) is stored and false is returned.
        // Otherwise a stored callback receives 3, is cleared and true is returned; with nothing
        // stored, false is returned.
        boolean bHandle = false;
        if (bRestore) {
            pendingCallback = onCloseWithOpenWindow;
        } else if (pendingCallback != null) {
            pendingCallback.onReceiveValue(3);
            pendingCallback = null;
            bHandle = true;
        }
        return bHandle;
    }

}
