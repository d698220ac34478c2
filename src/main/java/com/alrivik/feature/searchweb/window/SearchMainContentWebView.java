/*
 * Hosts a content web view inside a draggable layer. It draws a 20dp top strip with a handle image
 * over the page, and a taller up bar that replaces the strip when the layer settles at index 0.
 * The layer calls onIndexSelected after each settle, which swaps the two bars and reports a drag
 * stat event, except for the first settle after construction, loadUrl or resetState. Clicking the
 * up bar asks the layer given through setPopViewHelper to move to bottomUpThreshold. onMeasure
 * grows the view by 20dp so the web view, pushed down by that margin, keeps the height the parent
 * offered.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchMainContentWebView extends FrameLayout implements MelriLioHost, MelriLioTouchHandler.ThresholdListener {
    private FrameLayout bannerContainer;
    private ImageView bannerImage;
    private ContentWebView webView;
    private MelriLioLayer popViewLayer;
    private FrameLayout upContainer;
    private ImageView upImage;
    @MelriLioTouchHandler.ThresholdState
    private int bottomUpThreshold = 2;
    /**
     * While true, exactly one stat report is suppressed: the next onIndexSelected clears the flag
     * instead of reporting. It starts true and loadUrl and resetState set it again.
     */
    private boolean skipStat = true;
    /**
     * Extra stat parameters, put into the map last, so they override url, ev_ct or clk_type on
     * matching keys.
     */
    private Map<String, String> statArgs;

    public SearchMainContentWebView(@NonNull Context context, @NonNull ContentWebView webView) {
        super(context);
        // Full size but shifted down 20dp so the banner strip above does not cover page content;
        // onMeasure adds those 20dp back to the total height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.topMargin = DimenUtil.dpToPx(20.0f);
        this.webView = webView;
        addView(webView, params);

        //初始化 banner
        bannerContainer = new FrameLayout(context);
        // Added after the web view so it draws over it; its 20dp height equals the web view's top
        // margin.
        addView(bannerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20f)));
        bannerImage = new ImageView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx(4f));
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        params1.gravity = Gravity.CENTER;
        bannerContainer.addView(bannerImage, params1);

        //初始化 up banner
        upContainer = new FrameLayout(context);
        addView(upContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(41)));
        upImage = new ImageView(context);
        upImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(34f), DimenUtil.dpToPx(14f));
        params2.gravity = Gravity.CENTER;
        upContainer.addView(upImage, params2);
        // Starts hidden; onIndexSelected shows it only at index 0.
        upContainer.setVisibility(INVISIBLE);
        upContainer.setOnClickListener(v -> {
            if (popViewLayer != null) {
                // Guarded because the layer arrives later through setPopViewHelper; a click before
                // that does nothing.
                popViewLayer.setThreshold(bottomUpThreshold, true, true, null);
            }
        });

        // Runs last because it sets drawables and backgrounds on the views created above.
        applyTheme();
    }

    @Override
    public void onDragStarted() {
        // Puts the inner page back at scroll 0 when a drag begins, if the inner web view exists.
        if (webView.getWebView() != null) {
            webView.getWebView().getBrowserWebView().setScrollY(0);
        }
    }

    private static Drawable createRoundBackground(int color) {
        int radius = DimenUtil.dpToPx(20.0f);
        // Eight radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded, by 20dp.
        float[] round = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        RoundRectShape shape = new RoundRectShape(round, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    public int getBottomStateHeight_dp() {
        return 40;
    }

    public int getTopBannerHeight_dp() {
        return 20;
    }

    @Override
    public boolean isWebViewReady() {
        return true;
    }

    @Override
    @NonNull
    public View getContentView() {
        return this;
    }

    @Override
    public ContentWebView getContentWebView() {
        return webView;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    @Override
    public int getJSDispatcherID() {
        if (webView.getWebView() != null) {
            return webView.getWebView().getJsCallBackId();
        }
        return 0;
    }

    @Override
    public int checkTouchTarget(MotionEvent ev) {
        // Reports the page's vertical scroll offset, or -1 when there is no inner web view to ask.
        if (webView.getWebView() != null) {
            return webView.getWebView().getPageScrollY();
        }
        return -1;
    }

    @Override
    public void onPositionChanged(MelriLioTouchHandler.Threshold[] touchStates, float positionY, int heightIndex, int velocityIndex, boolean dragging) {

    }

    @Override
    public void onIndexSelected(MelriLioTouchHandler.Threshold[] states, float positionY, int index) {
        // Index 0 shows the up bar in place of the banner strip; any other index shows the strip.
        if (index == 0) {
            upContainer.setVisibility(VISIBLE);
            bannerContainer.setVisibility(INVISIBLE);
        } else {
            upContainer.setVisibility(INVISIBLE);
            bannerContainer.setVisibility(VISIBLE);
        }

        // Example: after loadUrl the first settle only clears the flag; a second settle at index 2
        // then sends layer_top with clk_type 2.
        if (skipStat) {
            skipStat = false;
        } else {
            String page = "dl_video_flow_page_native";
            String part = "search_float";
            String posCnt = "drag";
            Map<String, String> map = new HashMap<>();
            StatEvent statEvent = StatEvent.create(page, SpmUtils.withPrefixAndTwoParts(page, part, posCnt));
            switch (index) {
                //关闭到半屏
                case 1:
                    statEvent.setEventName("layer_middle");
                    map.put("clk_type", String.valueOf(2));
                    break;
                //打开到全屏
                case 2:
                    statEvent.setEventName("layer_top");
                    map.put("clk_type", String.valueOf(2));
                    break;
                //关闭到最小化
                case 0:
                    statEvent.setEventName("layer_bottom");
                    map.put("clk_type", String.valueOf(1));
                    break;
            }
            map.put("ev_ct", "knowledge_video");
            // Logged decoded, so percent-escapes in the current URL appear as plain characters.
            map.put("url", Uri.decode(webView.getUrl()));
            if (statArgs!=null&&!statArgs.isEmpty()){
                map.putAll(statArgs);
            }
            StatAgent.onEvent(statEvent, map);
        }
    }

    @Override
    public void onThresholdReached(MelriLioTouchHandler.Threshold[] states, int index) {
    }

    @Override
    public void setPopViewHelper(MelriLioLayer melriLioLayer) {
        this.popViewLayer = melriLioLayer;
    }

    public void setBottomUpThreshold(@MelriLioTouchHandler.ThresholdState int bottomUpThreshold) {
        this.bottomUpThreshold = bottomUpThreshold;
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored and leave skipStat untouched.
        if(TextUtils.isEmpty(url)){
            return;
        }
        skipStat = true;
        Map<String, String> map = new HashMap<>();
        webView.loadUrlWithHeaders(url, map);
    }

    public void applyTheme() {
        setBackground(createRoundBackground(ResourceUtil.getColor("default_background_white")));
        upContainer.setBackground(createRoundBackground(ResourceUtil.getColor("default_background_white")));
        upImage.setImageDrawable(ResourceUtil.getDrawable("pop_webview_up.png"));
        bannerImage.setImageDrawable(ResourceUtil.getDrawable("pop_webview_banner.png"));
        webView.onThemeChanged();
    }

    public void resetState() {
        skipStat = true;
        webView.stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height passes through unchanged.
        if (mode != MeasureSpec.EXACTLY && mode != MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Example: AT_MOST 800px at density 3 gives 800 + 60 = 860px EXACTLY; the web view,
            // MATCH_PARENT below its 60px margin, then gets the full 800px.
            height = height + DimenUtil.dpToPx(20f);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void destroy() {
        webView.onDestroy();
    }

    public void setStatArgs(Map<String, String> statArgs) {
        this.statArgs = statArgs;
    }
}
