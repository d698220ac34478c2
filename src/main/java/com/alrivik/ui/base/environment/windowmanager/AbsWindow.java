/*
 * Base view for every window: it stacks a status bar from its superclass above one FrameLayout of
 * layers and routes touch, scroll and size events to a swipe helper while a swipe is allowed.
 * Lifecycle states arrive as byte codes through onWindowStateChange. That method updates the
 * animating, background and status-bar flags kept in a shared WindowInfo before it notifies the
 * WindowCallbacks. Key events go to the callbacks first and then to normal dispatch. Measure and
 * layout both shorten the layer container by the same status-bar height, so the container fills
 * exactly the space below the bar.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import keyevent.KeyEventStat;
import app.window.interceptor.WindowFlags;
import com.alrivik.ui.widget.AbsStatusBar;
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;

/**
 * 所有Window的父类。
 * 抽象各种通用接口。
 */
public abstract class AbsWindow extends AbsStatusBar implements ContextMenuListener {
    public static final String TAG = "IWindow";
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_MEASURE_LAYOUT_EFFICIENCY = false;

    /**
     * Lifecycle codes passed to onWindowStateChange; only some of them (0, 1, 2, 3, 4, 12, 13, 17)
     * have their own handling in this class.
     */
    public static final byte STATE_BEFORE_PUSH_IN = 0;//即将入栈
    public static final byte STATE_AFTER_PUSH_IN = 1;//入栈完成
    public static final byte STATE_ON_SHOW = 2;//后退到当前窗口
    public static final byte STATE_BEFORE_POP_OUT = 3;//即将出栈
    public static final byte STATE_AFTER_POP_OUT = 4;//出栈删除完成
    public static final byte STATE_ON_HIDE = 5;

    public static final byte STATE_BEFORE_SWITCH_IN = 6;
    public static final byte STATE_AFTER_SWITCH_IN = 7;
    public static final byte STATE_ON_SWITCH_IN = 8;
    public static final byte STATE_BEFORE_SWITCH_OUT = 9;
    public static final byte STATE_AFTER_SWITCH_OUT = 10;
    public static final byte STATE_ON_SWITCH_OUT = 11;
    public static final byte STATE_ON_ATTACH = 12;
    public static final byte STATE_ON_DETACH = 13;
    public static final byte STATE_ON_WIN_STACK_CREATE = 14;
    public static final byte STATE_ON_WIN_STACK_DESTROY = 15;
    public static final byte STATE_ON_PAUSE = 16;//暂停当前窗口
    public static final byte STATE_ON_START = 17;//恢复当前窗口
    public static final byte STATE_ON_DESTROY = 18;//当前窗口销毁
    public static final byte STATE_ON_STOP = 19;//停止当前窗口
    public static final byte STATE_ON_RESUME = 20;//开始当前窗口

    public static final int WINDOW_ID_UNSPECIFIED = -1;
    public static final int WINDOW_TYPE_UNSPECIFIED = -1;

    public static final int WINDOW_STYLE_NORMAL = 0;//正常窗口
    public static final int WINDOW_STYLE_AIRSHIP = 1;//特殊窗口样式

    /**
     * 该Window所属的栈。
     */
    private WindowStack mWindowStack;
    /**
     * Null until setWindowCallBacks runs; dispatchKeyEvent checks for null, but
     * onWindowStateChange calls it directly, so callbacks must be set before any state change is
     * delivered.
     */
    public WindowCallbacks mCallBacks;
    private WindowSwipeHelper mSwipeHelper;
    /**
     * Shared counter behind generateID: the first window gets ID 1, the next 2, and so on for the
     * life of the process.
     */
    private static int sBaseId = 1;
    /**
     * The only place layers live; it is a direct child of this view, next to the status bar.
     */
    private final FrameLayout mLayerContainer;
    private String mWindowGroup = null;

    private boolean mCanUseDrawingCache = true;
    /**
     * Null means this window asks for no soft input mode of its own.
     */
    private Integer mWindowSoftInputMode = null;

    /**
     * Holds most per-window flags and animations; the getters and setters below only forward to
     * it.
     */
    protected WindowInfo mWindowInfo = new WindowInfo();

    private String mTitle;
    private String mUrl;
    /**
     * getLayerType returns this field, so it reports hardware whatever View.setLayerType has
     * stored.
     */
    private int mLayerType = View.LAYER_TYPE_HARDWARE;
    /**
     * Reused on every draw to pass the visible drawing rect to the swipe helper without a new
     * allocation.
     */
    protected Rect mWindowRect = new Rect();
    private int mID;
    private boolean mIsTracelessModel;
    private int mLastStatusBarColor;//上一个窗口的状态栏色值。

    /**
     * 构件新的空View
     *
     * @param someContext
     */
    public AbsWindow(final Context someContext) {
        // The steps run in order: ID, container, swipe helper, attach the container, then the
        // status bar. createLayerContainer runs during the superclass constructor chain, so a
        // subclass override cannot rely on its own fields being initialized yet.
        super(someContext);
        setID(generateID());
        mLayerContainer = createLayerContainer(someContext);
        mSwipeHelper = new WindowSwipeHelper(this);
        addView(mLayerContainer);
        setupStatusBar();
    }


    /**
     * Background is turned on before push or pop animations; the first ACTION_DOWN after that
     * turns it off again, and later touches change nothing.
     */
    private void disableWallPaperOnFirstTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && this.mWindowInfo.isEnableBackground()) {
            this.mWindowInfo.setEnableBackground(false);
        }
    }

    private static int generateID() {
        // Post-increment returns the current value and then advances the counter, so IDs are
        // unique and rising within the process.
        return sBaseId++;
    }

    private void layoutLayerContainer() {
        // Places the container directly under the status bar. Example: bar height 60 with
        // WindowFlags enabled gives top 59; disabled gives top 60; a hidden bar gives top 0.
        boolean statusBarVisible = isStatusBarVisible();
        int top = 0;
        if (statusBarVisible) {
            int statusBarHeight;
            // Must match the one-pixel rule in measureLayerContainer, or the container's bottom
            // edge would not line up with the window's bottom.
            if (WindowFlags.isEnabled()) {
                // 开启时状态栏高度少算一个像素
                statusBarHeight = mStatusBarView.getHeight() - 1;
            } else {
                statusBarHeight = mStatusBarView.getHeight();
            }
            top += statusBarHeight;
        }
        int left = 0;
        // Uses the measured size from measureLayerContainer, so onMeasure must have run first.
        int right = left + mLayerContainer.getMeasuredWidth();
        int bottom = top + mLayerContainer.getMeasuredHeight();
        mLayerContainer.layout(left, top, right, bottom);
    }

    private void measureLayerContainer(int widthMeasureSpec) {
        // Container height is the window height minus the bar. Example: window 1920, bar 60, flags
        // on: 1920 - 59 = 1861, and layout then puts it at 59..1920.
        int height = getMeasuredHeight();
        if (isStatusBarVisible()) {
            // 开启时状态栏高度少算一个像素
            int statusBarHeight;
            if (WindowFlags.isEnabled()) {
                statusBarHeight = mStatusBarView.getMeasuredHeight() - 1;
            } else {
                statusBarHeight = mStatusBarView.getMeasuredHeight();
            }
            height -= statusBarHeight;
        }
        // EXACTLY forces the container to take the computed height whatever its children ask for;
        // width uses the window's own spec unchanged.
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        mLayerContainer.measure(widthMeasureSpec, heightSpec);
    }


    /**
     * 该Window是否假装成一个原生 Window
     *
     * @return
     */
    public boolean actAsAndroidWindow() {
        return this.mWindowInfo.isActAsAndroidWindow();
    }

    /**
     * 给Window增加额外的Layer
     *
     * @param aLayer 需要被增加的Layer
     * @param aParam 被增加的Layer的布局参数
     * @see {@link FrameLayout#addView(View, LayoutParams)}
     */
    public void addLayer(View aLayer,
                         final android.widget.FrameLayout.LayoutParams aParam) {
        mLayerContainer.addView(aLayer, aParam);
    }

    @Override
    public void bringChildToFront(View anyView) {
        // The status bar and layer container must keep their order, so any request to reorder this
        // view's children fails; use addLayer with an index to order layers.
        throw new UnsupportedOperationException(
                "Cannot adjust layer index.");
    }

    public boolean canUseDrawingCache() {
        return this.mCanUseDrawingCache;
    }


    @Override
    public void computeScroll() {
        // Swipe handling is bypassed while a push or pop animation runs, so an animation and a
        // swipe never drive the scroll at the same time.
        if (!isAnimating() && isEnableSwipeGesture()) {
            this.mSwipeHelper.computeScroll();
        } else {
            super.computeScroll();
        }
    }

    /**
     * 是否包含指定的TChain键
     *
     * @param key TChain常量
     * @return
     */
    public boolean containKeyOfLorveRex(String key) {
        return this.mWindowInfo.hasLorveRexKey(key);
    }

    /**
     * 创建承载各Layer的容器，子类可重写。
     *
     * @param aContext
     * @return
     */
    protected FrameLayout createLayerContainer(final Context aContext) {
        final FrameLayout lc = new FrameLayout(aContext);
        return lc;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Children are drawn first, then the swipe decoration on top, inside the current
            // drawing rect, which includes the scroll offset.
            super.dispatchDraw(canvas);
            getDrawingRect(mWindowRect);
            mSwipeHelper.drawSwipe(canvas, mWindowRect);
        } catch (Throwable th) {
            // Wrapping the error keeps the failing window's class name in the crash report.
            throw new RuntimeException("Crash by " + this.getClass().getName(), th);
        }
    }

    /**
     * 先交给回调处理，未处理时再走默认分发。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int stat = KeyEventStat.count;
            }
            boolean handled;
            if (this.mCallBacks != null) {
                // Short-circuit OR: when the callbacks return true, normal view dispatch is
                // skipped; otherwise the event still reaches focused children.
                handled = this.mCallBacks.onWindowKeyEvent(this, event.getKeyCode(), event) || super.dispatchKeyEvent(event);
            } else {
                handled = super.dispatchKeyEvent(event);
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int stat = KeyEventStat.count;
            }
            return handled;
        } catch (Throwable th) {
            throw new RuntimeException("Crash by " + this.getClass().getName(), th);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        disableWallPaperOnFirstTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public int getID() {
        return mID;
    }

    public Bitmap getIcon() {
        return null;
    }

    public FrameLayout getLayerContainer() {
        return this.mLayerContainer;
    }

    @Override
    public int getLayerType() {
        return this.mLayerType;
    }

    public Animation getPopAnimation() {
        return this.mWindowInfo.getPopAnimation();
    }

    public Animation getPushAnimation() {
        return this.mWindowInfo.getPushAnimation();
    }

    /**
     * 根据key获取TChain相关的值
     *
     * @param key TChain常量
     * @return
     */
    public String getLorveRexInfo(String key) {
        return this.mWindowInfo.getLorveRexInfo(key);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取当前界面中，最上面一个可见的浮层。
     *
     * @return 如果浮层都不可见，就返回null
     */
    public View getTopVisibleLayer() {
        if (getLayerContainer() != null) {
            // Scans from the last child down, because in a FrameLayout the last child is drawn on
            // top; INVISIBLE and GONE layers are skipped. Example: children [A visible, B gone]
            // returns A.
            for (int i = getLayerContainer().getChildCount() - 1; i >= 0; --i) {
                View layer = getLayerContainer().getChildAt(i);
                if (layer.getVisibility() == View.VISIBLE) {
                    return layer;
                }
            }
        }
        return null;
    }

    public WindowCallbacks getUICallbacks() {
        return this.mCallBacks;
    }

    public Animation getUnderPopAnimation() {
        return this.mWindowInfo.getUnderPopAnimation();
    }

    public Animation getUnderPushAnimation() {
        return this.mWindowInfo.getUnderPushAnimation();
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getUseContextMenu() {
        return this.mWindowInfo.isUseContextMenu();
    }

    public String getWindowAlias() {
        return this.mWindowInfo.getWindowAlias();
    }

    /**
     * 获取windowClassId
     *
     * @return windowClassId
     */
    public int getWindowClassId() {
        return this.mWindowInfo.getWindowClassId();
    }

    public String getWindowGroup() {
        return this.mWindowGroup;
    }

    public String getWindowNickName() {
        return this.mWindowInfo.getWindowNickName();
    }

    @Nullable
    public Integer getWindowSoftInputMode() {
        return mWindowSoftInputMode;
    }

    public WindowSwipeHelper getWindowSwipeHelper() {
        // Recreates the helper if setSwipeHelper set it to null, so this accessor never returns
        // null.
        if (mSwipeHelper == null) {
            mSwipeHelper = new WindowSwipeHelper(this);
        }
        return mSwipeHelper;
    }

    protected String getWindowTag() {
        return this.getClass().getName();
    }

    /**
     * 获取WindowType
     *
     * @return
     */
    public int getWindowType() {
        return this.mWindowInfo.getWindowType();
    }

    public boolean isAnimating() {
        return this.mWindowInfo.isAnimating();
    }

    public boolean isEnableBackground() {
        return this.mWindowInfo.isEnableBackground();
    }

    /**
     * LayerContainer 是否支持子控件超出边界显示
     *
     * @return
     */
    public boolean isEnableLayerContainerClipChildren() {
        return this.mWindowInfo.isEnableLayerContainerClipChildren();
    }

    public boolean isEnableSwipeGesture() {
        return this.mWindowInfo.isEnableSwipeGesture();
    }

    public boolean isOpenInBackground() {
        return mWindowInfo.isOpenInBackground();
    }

    public boolean isSingleTop() {
        return mWindowInfo.isSingleTop();
    }

    /**
     * 该Window是否正在滑动
     */
    public boolean isSwiping() {
        // Counts as swiping only while the helper's current state is one of its two moving
        // handlers, by reference comparison.
        return null != this.mSwipeHelper
                && (this.mSwipeHelper.currentState == this.mSwipeHelper.edgeSlideHandler
                || this.mSwipeHelper.currentState == this.mSwipeHelper.scrollHandler);
    }

    public boolean isTracelessModel() {
        return mIsTracelessModel;
    }

    public boolean isTransparent() {
        return mWindowInfo.isTransparent();
    }

    @Override
    protected boolean isWindowShow(byte state) {
        // Only STATE_ON_SHOW and STATE_ON_START count as showing, and only when isCanChangeState
        // allows a change.
        if (state == AbsWindow.STATE_ON_SHOW || state == AbsWindow.STATE_ON_START) {
            if (!isCanChangeState()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isWindowTransparent() {
        return mWindowInfo.isWindowTransparent();
    }

    public void notifyGetEditorContent() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extras) {

    }

    @Override
    public void onContextMenuShow() {

    }

    public void onIncognitoModeChanged(boolean isIncognito) {

    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Touch interception goes to the swipe helper only when swipe is allowed and no animation
        // runs; its result then decides whether children see the gesture.
        if (!isAnimating() && isEnableSwipeGesture()) {
            return this.mSwipeHelper.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // Status bar first, then the container, whose top edge depends on the bar's height.
            layoutStatusBarView();
            layoutLayerContainer();
        } catch (Throwable th) {
            throw new RuntimeException("Crash by " + this.getClass().getName(), th);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The superclass sets this view's own measured size first; measureLayerContainer reads
            // it through getMeasuredHeight.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureStatusBarView(widthMeasureSpec);
            measureLayerContainer(widthMeasureSpec);
        } catch (Throwable th) {
            throw new RuntimeException("Crash by " + this.getClass().getName(), th);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!isAnimating() && isEnableSwipeGesture()) {
            this.mSwipeHelper.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isAnimating() && isEnableSwipeGesture()) {
            // While swipe is active the helper gets the size change instead of the superclass.
            this.mSwipeHelper.onSizeChanged(w, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!isAnimating() && isEnableSwipeGesture()) {
            return this.mSwipeHelper.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void onVoiceAutoChanged(boolean voiceAuto) {

    }

    public void onWindowStatChangeForBridgeWindow(byte state) {
        // Delivers the state through the same path as any other state change.
        onWindowStateChange(state);
    }

    protected void onWindowStateChange(byte state) {
        // Push-in and pop-out start an animation: the swipe paths stop while it runs, and the
        // background is enabled until the next touch down.
        if (state == STATE_BEFORE_PUSH_IN) {//即将入栈
            this.mWindowInfo.setAnimating(true);
            this.mWindowInfo.setEnableBackground(true);
            invalidate();

        } else if (state == STATE_BEFORE_POP_OUT) {//即将出栈
            this.mWindowInfo.setAnimating(true);
            this.mWindowInfo.setEnableBackground(true);
            invalidate();
        }

        if (state == STATE_ON_ATTACH) {
            this.mStatusBarParam.setAttached(true);
        }

        if (state == STATE_ON_DETACH) {
            this.mStatusBarParam.setAttached(false);
        }

        // Done after the attach flag is set, so a show state can use the current attach status.
        if (isWindowShow(state)) {//切换到了当前Window
            onStatusBarShow();//这里是状态栏基类onStatusBarShow
        }

        if (state == AbsWindow.STATE_BEFORE_PUSH_IN || state == AbsWindow.STATE_ON_SHOW) {//即将入栈 || 后退到当前窗口
            // A scroll state of 0 resets any leftover scroll offset, such as from a swipe, before
            // the window is shown again.
            if (this.mWindowInfo.getScrollState() == 0) scrollTo(0, 0);
        }

        // The animating flag set at the start of a push or pop is cleared only by these two end
        // states, which lets the swipe paths work again.
        if (state == AbsWindow.STATE_AFTER_PUSH_IN || state == AbsWindow.STATE_AFTER_POP_OUT) {
            this.mWindowInfo.setAnimating(false);
        }

        // Callbacks run last, so they see the flags already updated for this state.
        mCallBacks.onWindowStateChange(this, state);
    }

    public void putLorveRexInfo(String key, String value) {
        this.mWindowInfo.putLorveRexInfo(key, value);
    }

    public void removeLayer(View aLayer) {
        mLayerContainer.removeView(aLayer);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setActAsAndroidWindow(boolean isact) {
        this.mWindowInfo.setActAsAndroidWindow(isact);
    }

    /**
     * 设置某个具体的Android窗口动画。当前不产生作用。
     *
     * @param animationID 该动画的res ID。
     */
    public void setAndroidWindowAnimation(final int animationID) {
    }

    public void setCanUseDrawingCache(boolean canUse) {
        this.mCanUseDrawingCache = canUse;
    }

    public void setEnableBackground(boolean isEnableBackground) {
        this.mWindowInfo.setEnableBackground(isEnableBackground);
    }

    /**
     * 设置enableBlurBackground，当前不产生作用，有需要自做逻辑。
     *
     * @param isEnableBlurBackground
     */
    public void setEnableBlurBackground(boolean isEnableBlurBackground) {
    }

    /**
     * 设置是否支持边缘滑动
     */
    public void setEnableEdgeSlide(boolean enabled) {
        // Does nothing when the helper has no edge-slide handler.
        if (this.mSwipeHelper.edgeSlideHandler != null) {
            this.mSwipeHelper.edgeSlideHandler.setEdgeSlideEnabled(enabled);
        }
    }

    /**
     * 设置 LayerContainer 是否裁剪超出边界的子控件
     *
     * @param isEnableClipChildren
     */
    public void setEnableLayerContainerClipChildren(boolean isEnableClipChildren) {
        this.mWindowInfo.setEnableLayerContainerClipChildren(isEnableClipChildren);
        // Stores the flag and also applies it to the container at once.
        mLayerContainer.setClipChildren(isEnableClipChildren);
    }

    public void setEnableSwipeGesture(boolean enable) {
        this.mWindowInfo.setEnableSwipeGesture(enable);
    }

    public void setID(final int anID) {
        this.mID = anID;
    }

    public void setIcon(Bitmap icon) {

    }

    public void setOpenInBackground(boolean openInBackground) {
        this.mWindowInfo.setOpenInBackground(openInBackground);
    }

    public void setPopAnimation(final int aPopAnimationID) {
        // Loads the animation from a resource ID now; an invalid ID throws
        // Resources.NotFoundException from AnimationUtils.
        this.mWindowInfo.setPopAnimation(AnimationUtils.loadAnimation(
                getContext(), aPopAnimationID));
    }

    public void setPushAnimation(final int aPushAnimationID) {
        this.mWindowInfo.setPushAnimation(AnimationUtils.loadAnimation(
                getContext(), aPushAnimationID));
    }

    public void setSingleTop(boolean singleTop) {
        mWindowInfo.setSingleTop(singleTop);
    }

    protected void setSwipeHelper(WindowSwipeHelper helper) {
        this.mSwipeHelper = helper;
    }

    /**
     * Swipe事件的Listener，当前不会被保存。
     *
     * @param listener
     */
    public void setSwipeListener(WindowSwipeHelper.SwipeListener listener) {
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTracelessModel(boolean isTracelessModel) {
        this.mIsTracelessModel = isTracelessModel;
    }

    public void setTransparent(boolean transparent) {
        this.mWindowInfo.setTransparent(transparent);
    }

    public void setUnderPopAnimation(final int aUnderPopAnimationID) {
        this.mWindowInfo.setUnderPopAnimation(AnimationUtils.loadAnimation(
                getContext(), aUnderPopAnimationID));
    }

    public void setUnderPushAnimation(final int aUnderPushAnimationID) {
        this.mWindowInfo.setUnderPushAnimation(AnimationUtils.loadAnimation(
                getContext(), aUnderPushAnimationID));
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setUseContextMenu(boolean use) {
        this.mWindowInfo.setUseContextMenu(use);
    }

    public void setWindowAlias(String alias) {
        this.mWindowInfo.setWindowAlias(alias);
    }

    public void setWindowCallBacks(final WindowCallbacks aCallBacks) {
        this.mCallBacks = aCallBacks;
        // Passes the same callbacks to the swipe helper, creating the helper if it is missing, so
        // swipe events reach the same listener.
        getWindowSwipeHelper().setWindowCallbacks(this.mCallBacks);
    }

    /**
     * 设置 windowClassId
     *
     * @param classId
     */
    public void setWindowClassId(int classId) {
        this.mWindowInfo.setWindowClassId(classId);
    }

    public void setWindowGroup(String mWindowGroup) {
        this.mWindowGroup = mWindowGroup;
    }

    public void setWindowNickName(String nickName) {
        this.mWindowInfo.setWindowNickName(nickName);
    }

    public void setWindowSoftInputMode(@Nullable Integer mode) {
        this.mWindowSoftInputMode = mode;
    }

    public void setWindowStack(WindowStack stack) {
        this.mWindowStack = stack;
    }

    /**
     * 设置所属WindowStack的无痕模式
     *
     * @param singleTraceless 是否无痕
     */
    public void setWindowStackModel(boolean singleTraceless) {
        // Does nothing until setWindowStack has given this window a stack.
        if (mWindowStack != null) {
            this.mWindowStack.setTraceless(singleTraceless);
        }
    }

    public void setWindowTransparent(boolean transparent) {
        this.mWindowInfo.setWindowTransparent(transparent);
    }

    /**
     * 设置窗口类型，用于区分不同的Window
     *
     * @param aType
     */
    public void setWindowType(int aType) {
        this.mWindowInfo.setWindowType(aType);
    }

    public boolean supportRecovery() {
        return false;
    }

    public boolean supportStateResume() {
        return false;
    }

    public boolean supportStateStop() {
        return false;
    }

    /**
     * 让顶部可见的Layer先处理KeyEvent。
     *
     * @param aKeyEvent
     * @return
     */
    public boolean topLayerHandleKeyEvent(KeyEvent aKeyEvent) {
        // Only the topmost visible layer gets the key; returns false when no layer is visible.
        View l = getTopVisibleLayer();
        if (l != null) {
            return l.dispatchKeyEvent(aKeyEvent);
        }
        return false;
    }

    public void addLayer(View aLayer, int width, int height) {
        mLayerContainer.addView(aLayer, width, height);
    }

    /**
     * 给Window增加额外的Layer
     *
     * @param aLayer 需要被增加的Layer
     */
    public void addLayer(View aLayer) {
        // A view with a parent cannot be added again, so it is first removed from its current
        // ViewGroup; errors while doing this are ignored.
        if (null != aLayer) {
            try {
                ViewGroup parent = (ViewGroup) aLayer.getParent();
                if (null != parent) {
                    parent.removeView(aLayer);
                }
            } catch (Exception e) {
            }
        }
        // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the layer fills the
        // container and goes on top.
        this.mLayerContainer.addView(aLayer, -1, -1);
    }

    public void addLayer(View aLayer, int aLayerIdx) {
        // Inserts at the given index, so lower indexes sit under later layers; -1 appends on top.
        this.mLayerContainer.addView(aLayer, aLayerIdx, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPopAnimation(Animation aPopAnimationID) {
        this.mWindowInfo.setPopAnimation(aPopAnimationID);
    }

    public void setPushAnimation(Animation aPushAnimationID) {
        this.mWindowInfo.setPushAnimation(aPushAnimationID);
    }
}
