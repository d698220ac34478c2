/*
 * A panel that shows camera results in a web view and sits under a draggable top bar. It also
 * shows a loading skeleton and an error page, and both live in the same content container. The
 * page callbacks onPageStart, onCameraError and onPageDestroy move one state field between
 * STATE_START, STATE_ERROR and STATE_DESTROY. Each callback switches which of the loading, error
 * and web views are visible. destroy sets the terminal STATE_RELEASE, and after that most
 * callbacks return early. Data, events and messages are forwarded to the
 * CameraSwiperResultWebView. interceptTouch takes touches below the top bar, and touches on the
 * bar are left to the drag handling.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import study.result.StudyBottomBarView;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.study.result.pop.CameraResultPopView;
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.alrivik.feature.study.result.webbg.CameraSwiperResultWebView;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.jssdk.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实现CameraResultPopView的网页展示模块
 */
public class FlowStudyMelriLio extends FrameLayout implements CameraResultPopView, DragTouchHandler {

    /**
     * The state values are distinct, nonzero ints. Zero means no page callback has run yet.
     */
    private static final int STATE_START = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_DESTROY = 3;
    private static final int STATE_RELEASE = 4;

    // 页面状态，取值为STATE_*常量，初始为0
    private int state = 0;
    /**
     * The height of this bar is the threshold in interceptTouch. Touches below it are intercepted,
     * and touches within it can start a drag.
     */
    private FrameLayout bannerContainer;
    private LoadingView loadingView;
    private ErrorView errorView;
    /**
     * Fixed at construction. When false, getWebView returns null, so every path that goes through
     * getWebView does nothing.
     */
    private boolean swiperActive;

    private CameraSwiperResultWebView swiperWebView;

    /**
     * Set true only by onCameraError, and only when a web view exists. onPageStart and
     * onPageDestroy reset it to false.
     */
    private boolean webViewReady = false;
    private FrameLayout contentContainer;
    private MelriLioLayer melriLioLayer;
    /**
     * Per-gesture latch, set on an ACTION_DOWN inside the top bar. While it is set, interceptTouch
     * returns false for the rest of the gesture.
     */
    private boolean touchStarted = false;

    /**
     * Per-gesture latch, set once a touch falls below the top bar. While it is set, interceptTouch
     * returns true for the rest of the gesture.
     */
    private boolean touchBlocked = false;
    private final boolean allowSwiper;

    /**
     * When allowSwiper is false, or prerendering is disabled, swiperActive is false, so getWebView
     * returns null and the web-view paths become no-ops; setMelriLioLayer then throws.
     */
    public FlowStudyMelriLio(@NonNull Context context, boolean allowSwiper) {
        super(context);
        this.allowSwiper = allowSwiper;
        // The swiper mode needs both the caller's permission and the prerender manager's switch.
        // It never changes after this line.
        this.swiperActive = allowSwiper && CameraPrerenderManager.getInstance().isSwiperEnabled();
        // Children are added in this order: shadow bar, web view, drag handle, error view, loading
        // view. Later children draw on top, so the loading and error views cover the web view when
        // visible.
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.TRANSPARENT);
        addView(contentContainer);
        //*** content_container ***//
        //1.创建白色bar和拖动控件
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A vertical gradient from transparent to translucent black. It sits behind the white
        // rounded strip and makes a shadow above the panel's top edge.
        gradientDrawable.setColors(new int[]{Color.TRANSPARENT, Color.parseColor("#32000000")});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        FrameLayout shadowFrameLayout = new FrameLayout(getContext());
        shadowFrameLayout.setBackground(gradientDrawable);
        View imageView = new View(getContext());
        float radius = DimenUtil.dpToPx(20.0f);
        // RoundRectShape takes x and y radii for each corner, starting at top-left and going
        // clockwise. With 20dp on the first two corners and zero on the rest, only the top corners
        // are rounded.
        float[] outerRadius = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setAntiAlias(true);
        imageView.setBackground(shapeDrawable);

        // A MATCH_PARENT-wide strip, 20dp tall, at the bottom of the 48dp shadow bar, which gives
        // the visible white top of the panel.
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(20.0f));
        imageLayoutParams.gravity = Gravity.BOTTOM;
        shadowFrameLayout.addView(imageView, imageLayoutParams);
        contentContainer.addView(shadowFrameLayout, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(48.0f)));
        //2.创建webview所在的容器
        FrameLayout.LayoutParams resultWebViewContainerLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        // The web view starts 43dp down (48dp minus 5dp), so it overlaps the white strip by 5dp
        // and no gap shows between them.
        resultWebViewContainerLayoutParams.topMargin = DimenUtil.dpToPx(48.0f) - DimenUtil.dpToPx(5.0f);
        resultWebViewContainerLayoutParams.bottomMargin = DimenUtil.dpToPx(20.0f);
        swiperWebView = new CameraSwiperResultWebView(context, this);
        resultWebViewContainerLayoutParams.bottomMargin = 0;
        contentContainer.addView(swiperWebView, resultWebViewContainerLayoutParams);
        //2.创建bar的容器
        bannerContainer = new FrameLayout(context);
        bannerContainer.setBackgroundColor(Color.TRANSPARENT);
        ImageView bannerImageView = new ImageView(context);
        bannerImageView.setImageDrawable(ResourceUtil.getDrawable("result_view_banner.png"));
        // A 28x4dp handle image, centered 8dp above the bottom of a transparent 48dp container.
        // The container lies exactly over the shadow bar.
        FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28.0f), DimenUtil.dpToPx(4.0f));
        bannerParam.bottomMargin = DimenUtil.dpToPx(8.0f);
        bannerParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bannerContainer.addView(bannerImageView, bannerParam);
        contentContainer.addView(bannerContainer, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(48.0f)));
        //3.大场景，失败页
        errorView = new ErrorView(context);
        // 原始尺寸占满屏幕
        FrameLayout.LayoutParams errorLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        // The error page starts below the 48dp bar and keeps a 20dp bottom margin.
        errorLayoutParams.topMargin = DimenUtil.dpToPx(48.0f);
        errorLayoutParams.bottomMargin = DimenUtil.dpToPx(20.0f);
        contentContainer.addView(errorView, errorLayoutParams);
        errorView.setVisibility(GONE);
        // Tapping the error page reloads the web view. It has no effect when getWebView returns
        // null.
        errorView.setOnClickListener(this::onErrorClick);
        //4.大场景，加载页
        loadingView = new LoadingView(context);
        FrameLayout.LayoutParams layoutLoadingViewParams = new FrameLayout.LayoutParams(-1, -1);
        layoutLoadingViewParams.topMargin = DimenUtil.dpToPx(27.0f) + 48;
        layoutLoadingViewParams.leftMargin = DimenUtil.dpToPx(24.0f);
        layoutLoadingViewParams.rightMargin = DimenUtil.dpToPx(24.0f);
        // The loading view starts hidden and is shown only by onPageStart.
        loadingView.hide();
        contentContainer.addView(loadingView.getView(), layoutLoadingViewParams);
        swiperWebView.setBackgroundColor(Color.WHITE);
        errorView.applyLightStyle();
    }

    /**
     * Returns the swiper's web view only in swiper mode, otherwise null, so every caller
     * null-checks the result.
     */
    @Nullable
    private WebViewWrapper getWebView() {
        if (swiperActive) {
            return swiperWebView.getWebView();
        }
        return null;
    }

    private void onErrorClick(View view) {
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            webView.refresh();
        }
    }

    /**
     * A full-size error page with a 200dp-tall centered label pinned to its top.
     */
    private static class ErrorView extends FrameLayout {
        private TextView label;

        public ErrorView(@NonNull Context context) {
            super(context);
            label = new TextView(context);
            int height = DimenUtil.dpToPx(200.0f);
            FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(-1, height);
            label.setText(ResourceUtil.getString(R.string.FlowStudyMelriLio_d14d3458));
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            labelLayoutParams.gravity = Gravity.TOP;
            addView(label, labelLayoutParams);
        }

        /**
         * Black text on a white background, matching the white web view behind it.
         */
        public void applyLightStyle() {
            label.setTextColor(Color.BLACK);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * A shimmering skeleton image shown while the page loads. It is not a View itself, so getView
     * supplies the view to add.
     */
    private static class LoadingView {

        //*** 场景模块 ***//
        private ShimmerFrameLayout shimmerLayout;
        private ImageView imageView;

        public LoadingView(Context context) {
            shimmerLayout = new ShimmerFrameLayout(context);
            Shimmer.Builder<Shimmer.ShimmerBuilder> config = new Shimmer.ShimmerBuilder();
            // A shimmer that sweeps from base alpha 0.5 to full highlight, each pass lasting 1000
            // ms, with a 5dp corner radius and a slight tilt.
            config.setBaseAlpha(0.5f).
                    setDuration(1000L).
                    setHighlightAlpha(1.0f).
                    setRepeatCount(2).
                    setRadius(DimenUtil.dpToPx(5.0f)).
                    setDropoff(0.1f).
                    setTilt(0.35f).
                    setDirection(0);
            shimmerLayout.setShimmer(config.build());
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            shimmerLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                shimmerLayout.startShimmer();
            }
        };

        public View getView() {
            return shimmerLayout;
        }

        public void show() {
            // The shimmer starts 300 ms after showing, through ThreadManager. If hide runs within
            // that window, it removes the pending task and the shimmer never starts.
            ThreadManager.postDelayed(2, refreshTask, 300L);
            // The skeleton bitmap is loaded on every show, because hide clears it to release the
            // image.
            ResourceUtil.loadImage("result_skeleton.png", imageView);
            shimmerLayout.setVisibility(VISIBLE);
        }

        public void hide() {
            ThreadManager.removeRunnable(refreshTask);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(GONE);
            // Clearing the bitmap frees the skeleton image while the loading view is hidden.
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void setResultContext(CameraResultBuilder resultBuilder) {

    }

    /**
     * 内部操作：显示加载页和网页，隐藏异常页
     */
    @Override
    public void onPageStart() {
        // Repeated start callbacks are ignored, and so are any after release, so the loading
        // animation is not restarted.
        if (state == STATE_START || state == STATE_RELEASE) {
            return;
        }
        state = STATE_START;
        loadingView.show();
        errorView.setVisibility(GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(VISIBLE);
        }
        // A new page load means the web view is not ready until onCameraError marks it.
        webViewReady = false;
    }

    /**
     * 作用：向网页发送结果数据
     */
    @Override
    public void sendResultData(JSONObject data, int obdaLinId) {
        // swiperWebView is null only after destroy, so this call does nothing once the panel is
        // released.
        if (swiperWebView != null) {
            swiperWebView.updateSwiperData(data, obdaLinId);
            return;
        }
    }

    @Override
    public void sendEvent2(String eventName, Map eventData) {
    }

    @Override
    public void setCropBitmap64(String cropBitmap64) {

    }

    public void refreshResult() {
        if (swiperWebView != null) {
            swiperWebView.refreshResult();
        }
    }

    /**
     * 内部操作：隐藏加载页和异常页，显示网页并标记网页就绪
     */
    @Override
    public void onCameraError() {
        if (state == STATE_ERROR || state == STATE_RELEASE) {
            return;
        }
        state = STATE_ERROR;
        loadingView.hide();
        errorView.setVisibility(GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(VISIBLE);
            webViewReady = true;
        }
    }

    /**
     * 作用：向网页发送js事件
     */
    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        if (swiperActive) {
            if (swiperWebView != null) {
                WebViewWrapper webViewWrapper = swiperWebView.getWebView();
                if (webViewWrapper != null) {
                    webViewWrapper.sendEvent(eventName, data);
                }
            }
            return;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null && !webView.isDestroyed()) {
            webView.sendEvent(eventName, data);
        }
    }

    /**
     * 内部操作：根据不同Message类型做不同的处理
     */
    @Override
    public void sendMessage(String message, JSONObject data) {
        if (TextUtils.equals(message, "QuestionSearchAddToMistakeSuccess")) {
            // 无需处理
        } else if (TextUtils.equals(message, "QuestionSearchRemoveFromMistakeSuccess")) {
            // 无需处理
        } else if (TextUtils.equals(message, "QuestionSearchShowBottom")) {
            // The inputBar value is passed to the bottom bar as flags. It defaults to 0 when data
            // is null or the key is missing.
            if (swiperWebView != null) {
                int flags = 0;
                if (data != null) {
                    flags = data.optInt("inputBar", 0);
                }
                swiperWebView.showBottomBar(flags, null);
            }
        } else if (TextUtils.equals(message, "QuestionSearchSetEnableScroll")) {
            // A null or empty payload leaves scrolling unchanged. A payload without the
            // enableScroll key turns scrolling on, because the default is true.
            if (data == null || data.length() == 0) {
                return;
            }
            boolean on = data.optBoolean("enableScroll", true);
            if (swiperWebView != null) {
                swiperWebView.setScrollable(on);
            }
        }
    }

    /**
     * 不处理网页请求，始终返回false
     */
    @Override
    public boolean handleRequest(String requestName, JSONObject data, int requestId, String origin, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        // Both latches are cleared at the start and end of every gesture. ACTION_DOWN and
        // ACTION_UP are then checked against the fresh state.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchStarted = false;
            touchBlocked = false;
        }
        if (touchStarted) {
            return false;
        }
        if (touchBlocked) {
            return true;
        }
        // Assumes the parent gives FrameLayout.LayoutParams; other parameter types fail the cast.
        // With no layout params, the touch is never intercepted.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            // Converts the event's y into a position within the panel, removing the translation
            // from dragging and the top margin. For example, y 500, translation 300 and margin 0
            // give 200. That is below a 144px bar (48dp at 3x density), so the gesture is
            // intercepted.
            float touchY = event.getY() - getTranslationY() - layoutParams.topMargin;
            DimenUtil.dpToPx(300.0f);
            View webView = getWebView();
            if (webView != null) {
                webView.getHeight();
            }
            // 触点在顶部拖动条以下时拦截
            if (touchY > bannerContainer.getHeight()) {
                touchBlocked = true;
                return true;
            }
            // A down event inside the bar locks the gesture to not-intercepted, so a drag that
            // started on the bar stays with the drag handler.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStarted = true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEnd() {

    }

    @Override
    public void onTouchBlocked() {

    }

    public void release() {
        destroy();
    }

    @Override
    public synchronized void destroy() {
        // swiperWebView is non-null from construction until the first destroy, so only the first
        // call does this work. Later calls change nothing.
        if (swiperWebView != null) {
            state = STATE_RELEASE;
            StudyLog.logInfo("CameraResultWindow", "destroy pop swiperResultWebView");
            // The view is removed from the hierarchy and detached from the layer before release.
            // Then the reference is dropped, so all null-checked paths become no-ops.
            contentContainer.removeView(swiperWebView);
            swiperWebView.setMelriLioLayer(null);
            swiperWebView.release();
            swiperWebView = null;
        }
    }

    /**
     * 内部操作：隐藏加载页和网页，显示异常页
     */
    @Override
    public void onPageDestroy() {
        if (state == STATE_DESTROY || state == STATE_RELEASE) {
            return;
        }
        state = STATE_DESTROY;
        loadingView.hide();
        errorView.setVisibility(VISIBLE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(GONE);
        }
        webViewReady = false;
    }

    @Override
    public MelriLioLayer getMelriLioLayer() {
        return melriLioLayer;
    }

    @Override
    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        // After release the layer is not stored at all, so getMelriLioLayer keeps returning the
        // last value set.
        if (state == STATE_RELEASE) {
            return;
        }
        this.melriLioLayer = melriLioLayer;
        if (swiperActive) {
            swiperWebView.setMelriLioLayer(melriLioLayer);
        } else {
            // 非swiper模式不支持设置PopWebViewLayer
            if (allowSwiper) {
                throw null;
            }
            throw null;
        }
    }

    @Override
    public void setScrollState(int state) {
        if (swiperWebView != null) {
            swiperWebView.setScrollState(state);
        }
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getWebView();
    }

    @Override
    public int getJSDispatcherID() {
        // Returns -1 whenever no web view can supply an id, for example after destroy.
        int id = -1;
        if (swiperActive) {
            if (swiperWebView != null) {
                id = swiperWebView.getJsCallbackId();
            }
        } else {
            WebViewWrapper webView = getWebView();
            if (webView != null) {
                id = webView.getJsCallBackId();
            }
        }
        return id;
    }

    /**
     * DragTouchHandler回调：将网页滚动到顶部
     */
    @Override
    public void onDragStarted() {
        if (state == STATE_RELEASE) {
            return;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            View webViewContent = webView.getBrowserWebView();
            if (webViewContent != null) {
                webViewContent.setScrollY(0);
            }
        }
    }

    @Override
    public int checkTouchTarget(MotionEvent event) {
        // Returns the scroll offset of the active page, or -1 after release or when no web view is
        // available.
        if (state == STATE_RELEASE) {
            return -1;
        }
        if (swiperActive) {
            return swiperWebView.getActiveWebViewPageScrollY();
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            return webView.getPageScrollY();
        }
        return -1;
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public boolean isDisableDrag() {
        // Dragging is never disabled from this panel.
        return false;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Nullable
    public StudyBottomBarView getBottomBar() {
        return null;
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPopLiveData pageVModel) {

    }

    @Override
    public boolean isWebViewReady() {
        return this.webViewReady;
    }

    public void showResult(@NonNull String url, CameraWebData cameraWebData, PreRenderCallback preRenderCallback, ResultBackgroundHost.ResultBackgroundListener resultBackgroundListener) {
        // Empty URLs and calls after release are ignored. Otherwise the URL, data and callbacks go
        // to the swiper's page loader.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (state == STATE_RELEASE) {
            return;
        }
        if (swiperWebView != null) {
            swiperWebView.loadPageWithData(url, cameraWebData, preRenderCallback, resultBackgroundListener);
            return;
        }
    }
}
