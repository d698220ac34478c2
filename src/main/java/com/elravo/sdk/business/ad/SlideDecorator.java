/*
 * Hosts a custom ad view for a VideoAdAdapter and adds touch-service views, a native ad label
 * view, a slide hint and a corner warning view around it. show() sets the custom view, collecting
 * its tagged touch targets, then bindAd() builds the layout; setupTouchService runs first because
 * it may swap mParent for a scroll view that receives every later addition. dispatchTouchEvent
 * records the raw position on ACTION_DOWN and, on ACTION_UP, hit-tests the collected touch views
 * to pick a click tag, reports the click to the adapter and logs detective events. A listen timer
 * reports an ad event for the listen-book scene.
 */
package com.elravo.sdk.business.ad;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.ThreadUtils2;
import com.elravo.api.AdScene;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.VideoAdAdapter;
import com.elravo.sdk.business.detective.DetectiveEvent;
import com.elravo.sdk.business.detective.DetectiveManager;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.NativeListenTimer;
import com.elravo.sdk.util.ClickTracker;
import com.elravo.sdk.util.DisplayUtil;
import com.elravo.sdk.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SlideDecorator extends BaseDecorator {

    public static final int SLIDE_STYLE_1 = 1;
    public static final int SLIDE_STYLE_2 = 2;
    public static final int SLIDE_STYLE_3 = 3;
    public static final int SLIDE_STYLE_4 = 4;

    private VideoAdAdapter adapter;
    @Nullable
    private View mCustomView;
    private ViewGroup slideContainer;
    private List<View> touchViews;

    private ViewGroup mParent;

    // 需要响应点击的子 view 的 tag
    private final int[] touchViewIds = new int[]{600, 601, 602, 603, 613, 604, 612, 611};

    /**
     * Recreated on each bind that needs it, after the previous one is removed from the current
     * parent.
     */
    private CropContext nativeAdView;

    /**
     * The view replaced by the last setCustomView(); prepareContainer() takes it out of the old
     * container.
     */
    private View previousCustomView;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;

    @Nullable
    private View cornerView;

    @SuppressLint("RtlHardcoded")
    private int gravityForDirection(int direction) {
        int slideViewGravity;
        switch (direction) {
            case 0:
                slideViewGravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                slideViewGravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 3:
                slideViewGravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            default:
                slideViewGravity = Gravity.TOP | Gravity.RIGHT;
        }
        return slideViewGravity;
    }

    /**
     * 添加角标View
     */
    private void addCornerView(VideoAdAdapter appAdapter) {
        if (appAdapter == null) {
            return;
        }
        DisplayUtils.removeFromParent(cornerView);
        cornerView = appAdapter.getWinNoticeWarningView();
        if (cornerView == null) {
            return;
        }
        if (mParent != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            layoutParams.topMargin = layoutParams.leftMargin = ThreadUtils2.dip2px(AdContext.getApplicationContext(), 8);
            mParent.addView(cornerView, layoutParams);
        }
    }

    /**
     * Deferred to the next global layout so the size is known; the slide view is half the shorter
     * side wide and 0.67 of that high, for example 300x201 in a 1080x600 parent. Removing it first
     * lets a slide view already in this parent be re-added with the new params; the slideView
     * field is read when the layout fires, not when the listener is registered.
     */
    private void addSlideViewTo(ViewGroup parentView) {
        if (parentView == null || !parentView.getViewTreeObserver().isAlive()) {
            return;
        }
        ViewTreeObserver vto = parentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int currentWidth = (int) ((parentView.getWidth() > parentView.getHeight() ?
                            parentView.getHeight() : parentView.getWidth()) * 0.5);
                    FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(currentWidth, (int) (currentWidth * 0.67));
                    imgParams.gravity = Gravity.CENTER;
                    parentView.removeView(slideView);
                    parentView.addView(slideView, imgParams);

                    if (parentView.getViewTreeObserver().isAlive()) {
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // 隐藏 eagle 样式的滑动提示文字
                    TextView textView = mParent.findViewById(ResUtils.getViewId("noah_slide_eagle_tv"));
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    RunLog.e("BaseDecorator", "addSlideViewIfNeed error", exception);
                }
            }
        });
    }

    /**
     * setWillNotDraw(false) makes the parent run its own drawing.
     */
    private void attachCustomView() {
        mParent.setWillNotDraw(false);
        slideContainer = prepareContainer();
        slideContainer.addView(mCustomView);
        slideContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Touch-service views are moved out of any previous parent into mParent unless the slide style
     * is middle. If the service returns a scroll view, it is added and becomes mParent, so the
     * container, native ad view, slide and corner views go inside it and getParent() returns it;
     * each rebind nests one level deeper.
     */
    private void setupTouchService() {
        ISdkViewTouchService touchService = adapter.getAdAsset().getViewTouchService();
        if (touchService != null) {
            final List<View> touchServiceView = touchService.getTouchServiceView(mParent.getContext());
            if (touchServiceView != null && !touchService.isSlideStyleMiddle()) {
                for (View view : touchServiceView) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    mParent.addView(view);
                }
            }

            final int touchViewWidth = adapter.getAdTask().getRequestInfo().slideTouchViewWidth;
            final int touchViewHeight = adapter.getAdTask().getRequestInfo().slideTouchViewHeight;

            final ViewGroup scrollView = touchService.getTouchScrollView(mParent.getContext(), touchViewWidth, touchViewHeight);

            if (scrollView != null) {
                mParent.addView(scrollView);
                mParent = scrollView;
            }
        }
    }

    private void addNativeAdView() {
        if (adapter.getAdAsset().needNativeAdView()) {
            mParent.removeView(nativeAdView);
            nativeAdView = new CropContext(mParent.getContext());
            nativeAdView.setNativeAd(adapter);
            int direction = adapter.getAdAsset().getNativeAdViewPosition();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = gravityForDirection(direction);
            mParent.addView(nativeAdView, layoutParams);
        }
    }

    /**
     * Prefers the child tagged 604 as the slide view's parent, otherwise mParent.
     */
    private void addSlideViewIfNeeded() {
        slideView = adapter.getSlideView();
        if (slideView == null) {
            return;
        }
        ViewGroup interactContainer = (ViewGroup) mParent.findViewWithTag(604);
        Objects.toString(interactContainer);
        addSlideViewTo(interactContainer == null ? mParent : interactContainer);
    }

    @NonNull
    private ViewGroup prepareContainer() {
        if (slideContainer != null) {
            if (previousCustomView != null) {
                slideContainer.removeView(previousCustomView);
                previousCustomView = null;
            }
            if (mParent != slideContainer) {
                mParent.removeView(slideContainer);
            }
        }
        ViewGroup container = adapter.getContainerView();
        if (container != null) {
            if (mParent.indexOfChild(container) < 0) {
                mParent.addView(container);
            }
            return container;
        }
        return mParent;
    }

    /**
     * Tags are searched in array order, and that list order decides which tag wins when hit areas
     * overlap.
     */
    private void collectTouchViews(View customView) {
        touchViews = new ArrayList<>();
        for (int touchViewId : touchViewIds) {
            View view = DisplayUtil.findViewByTag(customView, touchViewId);
            if (view != null) {
                touchViews.add(view);
            }
        }
    }

    /**
     * Both a custom view and an adapter are required; the step order matters because
     * setupTouchService may change mParent.
     */
    public void bindAd(VideoAdAdapter videoAdAdapter) {
        if (mCustomView == null || videoAdAdapter == null) {
            return;
        }
        this.adapter = videoAdAdapter;
        setupTouchService();
        attachCustomView();
        addNativeAdView();
        addSlideViewIfNeeded();
        addCornerView(videoAdAdapter);
    }

    /**
     * The container is detached and emptied but kept, so a later prepareContainer() still sees it;
     * the native ad view is destroyed only while a custom view is held.
     */
    public void destroy() {
        if (mCustomView != null) {
            if (nativeAdView != null) {
                nativeAdView.destroy();
            }
            if (touchViews != null) {
                touchViews.clear();
            }
            mCustomView = null;
        }
        if (slideContainer != null) {
            if (slideContainer.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) slideContainer.getParent();
                parent.removeView(slideContainer);
            }
            slideContainer.removeAllViews();
        }

        stopListenTimer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: a release at raw (200, 500) over a view tagged 601 with visible rect
        // (100,400)-(300,600) gives clickTag 601; when no view matches, -1 is reported.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int clickTag = -1;
            if (touchViews != null && touchViews.size() > 0 && adapter != null) {
                Rect rect = new Rect();
                float intX = ev.getRawX();
                float intY = ev.getRawY();
                for (View view : touchViews) {
                    view.getGlobalVisibleRect(rect);
                    if (intX >= rect.left && intX <= rect.right && intY >= rect.top && intY <= rect.bottom) {
                        Object obj = view.getTag();
                        if (obj instanceof Integer) {
                            clickTag = (int) obj;
                            break;
                        }
                    }
                }
                // 抬起位置与按下位置相同为 1，否则为 2，扩展区域点击为 3
                int clickType = (intX == downX && intY == downY) ? 1 : 2;
                ISdkExTouchAreaService exTouchAreaService = adapter.getAdAsset().getExTouchAreaService();
                if (exTouchAreaService != null && exTouchAreaService.isExaClick()) {
                    clickType = 3;
                }
                // Clicks reach the adapter only when touch views were collected, but the touch-up
                // and detective event below fire for every release while an adapter is set.
                adapter.onAdClick(clickTag, clickType);
            }
            if (adapter != null) {
                adapter.onTouchUp();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("click_tag", String.valueOf(clickTag));
                extra.put("ad_id", adapter.getAdAsset().getAdId());
                extra.put("interact_type", adapter.getAdAsset().getInteractType());
                extra.put("session_id", adapter.getSessionId());

                DetectiveEvent detectiveEvent = new DetectiveEvent(3,
                        adapter.getAdnInfo(),
                        extra);
                DetectiveManager.getInstance().addEvent(detectiveEvent);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN is logged as detective event type 2, ACTION_UP as type 3.
            if (adapter != null) {
                adapter.onTouchDown();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("ad_id", adapter.getAdAsset().getAdId());
                extra.put("interact_type", adapter.getAdAsset().getInteractType());
                extra.put("session_id", adapter.getSessionId());

                DetectiveEvent detectiveEvent = new DetectiveEvent(2,
                        adapter.getAdnInfo(),
                        extra);
                DetectiveManager.getInstance().addEvent(detectiveEvent);
            }
            // Recorded even when no adapter is bound, so a later release compares against this
            // press.
            downX = ev.getRawX();
            downY = ev.getRawY();
            ClickTracker.recordTouchDown(adapter);
        }
        // Events are always passed on, so children still receive and handle them.
        return super.dispatchTouchEvent(ev);
    }

    public SlideDecorator(@NonNull ViewGroup parent) {
        this.mParent = parent;
    }

    public SlideDecorator() {

    }

    public void setParent(@NonNull ViewGroup parent) {
        this.mParent = parent;
    }

    public ViewGroup getParent() {
        return mParent;
    }

    public ViewGroup getSlideContainer() {
        return slideContainer;
    }

    /**
     * Uses the current mParent, which may be the scroll view installed by setupTouchService.
     */
    public void calculateObstructions() {
        if (adapter != null) {
            adapter.calculateFriendlyObstructions(mParent);
        }
    }

    @Nullable
    private View slideView;

    @Nullable
    private NativeListenTimer listenTimer;

    /**
     * Needs an adapter from bindAd(); it runs only for the listen-book scene while listen time is
     * not reached, and the timer is created once and then restarted.
     */
    public void startListenTimer() {
        if (adapter.getAdTask().getRequestInfo().scene == AdScene.NORVEZA_LISTEN_BOOK
                && !adapter.isListenTimeReached()) {
            if (listenTimer == null) {
                listenTimer = new NativeListenTimer(adapter.getAdAsset().getSlotKey(), new NativeListenTimer.TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        // 计时结束后上报广告事件
                        adapter.onAdEvent(12, null);
                    }
                });
            }
            listenTimer.start();
        }
    }

    public void stopListenTimer() {
        if (listenTimer != null) {
            listenTimer.stop();
            listenTimer = null;
        }
    }

    /**
     * Touch views are rebuilt from the new view even if bindAd() later returns early.
     */
    public void setCustomView(View customView) {
        previousCustomView = mCustomView;
        mCustomView = customView;
        collectTouchViews(customView);
    }

    public void show(VideoAdAdapter videoAdapter, View customView) {
        this.setCustomView(customView);
        this.bindAd(videoAdapter);
    }
}
