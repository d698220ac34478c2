/*
 * FrameLayout that stacks a web view, a cached snapshot image and a loading text, so a page's last
 * snapshot can cover it while it loads. showUrl loads the URL, either now or at next layout, and
 * asks ConditionResult for the snapshot keyed by biz and the URL's hash. The first visually
 * non-empty draw hides the overlays and schedules a capture, and a non-blank capture is saved back
 * under the same key. Destroying the web view on detach is held back until that save reports back.
 */
package com.alrivik.webcore.snapshotwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.navigation2.PageLoadTracker;
import app.sysinfo.DimenUtil;
import app.velreria.params.VelreRiaParams;
import app.webview.nightmode.WebViewLongClickHandler;
import app.webview.nightmode.WebViewNightModeUtils;

import bandwidth.BandwidthManager;

import com.bririlin.browser.R;
import com.uc.util.BitmapFactoryUtils;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.webcore.WebCoreManager;

import java.util.Objects;

import snapshotcache.ConditionResult;

import message.EventDispatcher;
import message.MessageIds;

public class SnapShotWebView extends FrameLayout {

    /**
     * loadFinished is true from the first non-empty draw until the snapshot save callback. While
     * it is true, detaching only sets detachPending, so the capture can still draw the web view.
     */
    private boolean loadFinished;
    private boolean detachPending;

    /**
     * Always "snapshot_webview_" plus the constructor argument; it is part of the snapshot cache
     * key.
     */
    @SnapShotWebViewBiz.BIZ final private String biz;

    /**
     * URL held by showUrl when load-on-layout is enabled; it is consumed and cleared on the next
     * onLayout.
     */
    private String pendingUrl;
    private WebViewLongClickHandler loadingView;
    private WebViewWrapper webViewWrapper;

    private com.alrivik.feature.webwindow.injection.WebJsInjector injectionHelper = new com.alrivik.feature.webwindow.injection.WebJsInjector();

    private ImageView snapshotImage;
    /**
     * Set once a restored snapshot has been placed in snapshotImage. It makes the first draw hide
     * the image after 100 ms instead of at once.
     */
    private boolean snapshotDrawn;

    private boolean enableLoadUrlOnLayout;

    private String currentUrl;

    public boolean delayDismiss = false;

    /**
     * Captures the web view at its current size. Unless the capture is null or blank, it is saved
     * under biz and the hash of currentUrl, with drawCallback run on completion.
     */
    private Runnable snapshotTask = new Runnable() {
        @Override
        public void run() {
            String hash = hashUrl(currentUrl);
            Bitmap bitmap = captureWebView();
            if (isValidBitmap(bitmap)) {
                ConditionResult.getInstance().saveSnapshot(bitmap, biz, hash, drawCallback);
            }
        }
    };

    /**
     * Runs when a save completes, whatever the Boolean. It clears loadFinished and performs the
     * web view release that onDetachedFromWindow deferred.
     */
    private ValueCallback<Boolean> drawCallback = new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(Boolean value) {
            loadFinished = false;
            if (detachPending) {
                releaseWebView();
                detachPending = false;
            }
        }
    };

    /**
     * Shows a restored snapshot only if the image view is still shown and the bitmap is non-blank;
     * a late or blank result is dropped. Showing it also hides the loading tip.
     */
    private ValueCallback<Bitmap> snapshotCallback = bitmap -> {
        if (snapshotImage.isShown() && isValidBitmap(bitmap)) {
            if (this.loadingTip != null && this.loadingTip.isShown()) {
                this.loadingTip.setVisibility(GONE);
            }
            snapshotImage.setImageBitmap(bitmap);
            snapshotDrawn = true;
        }
        Objects.toString(bitmap);
    };

    /**
     * Base client that routes requests through BandwidthManager and does nothing on page finish or
     * errors. Because it is an inner class, subclasses bind it to a SnapShotWebView through a
     * qualified super call.
     */
    class SnapShotWebViewClient extends WebViewClient {
        SnapShotWebViewClient(SnapShotUtils marker) {}

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // treat the render process crash as handled while a view is present
            return view != null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return BandwidthManager.interceptRequest(request);
        }
    }

    private TextView loadingTip;

    public SnapShotWebView(@NonNull Context context, @SnapShotWebViewBiz.BIZ String biz2) {
        super(context);
        if (TextUtils.isEmpty(biz2)) {
            Logger2.d();
        }
        biz = "snapshot_webview_" + biz2;

        loadingView = new WebViewLongClickHandler(getContext());

        webViewWrapper = WebViewFactory.create(getContext(), true, hashCode());
        loadingView.bindWebView(webViewWrapper);
        webViewWrapper.getWebViewSetting().setTextZoom(100);
        webViewWrapper.setEnableInnerHorizontalScroll(true);
        webViewWrapper.setWebViewCallback(new SnapShotWebViewClientFactory(this, webViewWrapper));
        if (webViewWrapper.getWebViewSetting() != null) {
            webViewWrapper.getWebViewSetting().setSupportZoom(false);
        }
        // Children are added bottom to top: web view, then the full-size snapshot image, then the
        // loading tip, so the overlays cover the page until hidden.
        addView(webViewWrapper);

        snapshotImage = new ImageView(getContext());
        addView(snapshotImage, new FrameLayout.LayoutParams(-1, -1));

        loadingTip = new TextView(getContext());
        loadingTip.setGravity(Gravity.CENTER);
        loadingTip.setText(ResourceUtil.getString(R.string.doodle_promtion_page_loading_tip));
        loadingTip.setTextSize(0, DimenUtil.dpToPx(14.0F));
        loadingTip.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        addView(loadingTip, new FrameLayout.LayoutParams(-1, -1));
    }

    private String getBizStr() {
        return CDParamsService.getInstance().getParamWithDefault("navi_webview_biz_str", "OPT:BACK_BTN_STYLE@0|OPT:TOOLBAR_STYLE@1");
    }

    private boolean isEnableBizIntercept() {
        // Interception is on unless the CD param holds a value other than 1; the default is 1.
        return CDParamsService.getInstance().getIntParam("navi_webview_enable_biz_intercept", 1) == 1;
    }

    private boolean isEnableLoadUrlOnLayout() {
        return enableLoadUrlOnLayout;
    }

    com.alrivik.feature.webwindow.injection.WebJsInjector getInjectionHelper() {
        return injectionHelper;
    }

    WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    boolean isBizInterceptEnabled() {
        return isEnableBizIntercept();
    }

    /**
     * Called from the UC client's first non-empty draw, either directly or 100 ms later when
     * delayDismiss is set.
     */
    void handleWebViewFirstVisuallyNonEmptyDraw() {
        if (loadingTip != null && loadingTip.isShown()) {
            loadingTip.setVisibility(GONE);
        }
        // With a restored snapshot on screen, the 100 ms delay keeps it over the page a little
        // longer; without one, the image is hidden at once.
        if (snapshotDrawn) {
            postDelayed(() -> {
                if (snapshotImage != null && snapshotImage.isShown()) {
                    snapshotImage.setVisibility(GONE);
                }
            }, 100L);
        } else if (snapshotImage != null && snapshotImage.isShown()) {
            snapshotImage.setVisibility(GONE);
        }
        loadFinished = true;
        // capture a fresh snapshot shortly after the page has drawn
        removeCallbacks(snapshotTask);
        postDelayed(snapshotTask, 200L);
    }

    void reportNavigation(String url) {
        WebWindowParams params = new WebWindowParams();
        // Biz params are added only when the URL carries no uc_biz_str of its own.
        if (!url.contains("uc_biz_str")) {
            params.useBizParams = 1;
            params.bizParams = VelreRiaParams.parse(getBizStr());
        }
        params.openType = WebWindowParams.DEFAULT_OPEN_TYPE;
        params.url = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, params);
    }

    private String hashUrl(String url) {
        // The key is the decimal String.hashCode of the URL; an empty or null URL gives a null
        // key.
        return TextUtils.isEmpty(url) ? null : String.valueOf(url.hashCode());
    }

    private Bitmap captureWebView() {
        if (webViewWrapper != null) {
            int w = webViewWrapper.getWidth();
            int h = webViewWrapper.getHeight();
            // The bitmap is ARGB_8888 at the wrapper's current size, and the web view is drawn
            // into it only when its width and height are positive.
            Bitmap bitmap = BitmapFactoryUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                Canvas canvas = new Canvas(bitmap);
                webViewWrapper.draw(canvas);
                return bitmap;
            }
        }
        return null;
    }

    // a bitmap whose nine sample points are all white counts as blank
    private boolean isValidBitmap(Bitmap bitmap) {
        if (bitmap == null ||
                bitmap.getWidth() == 0 ||
                        bitmap.getHeight() == 0 ||
                        bitmap.isRecycled()) {
            return false;
        }

        // Samples a 3 by 3 grid. For a 400 by 300 bitmap, x is 100, 200 and 300, and y is 25, 50,
        // 75 in row 0, then 125, 150, 175 in row 1, then 225, 250, 275 in row 2. Points on or past
        // the last column or row are skipped and not counted as white. An exception stops
        // sampling. In both cases the count stays below 9, so the bitmap counts as valid.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int row = 3;
        int column = 3;
        int rm = height / row;

        int blankPixels = 0;
        int i = 0;
        do {
            if (i >= row) break;
            try {
                for (int k = 0; k < column; k++) {
                    int x = width / (column + 1) * (k + 1);
                    int y = rm * i + height / row * (k + 1) / (column + 1);
                    if (x < 0
                            | x >= width - 1
                            | y < 0
                            | y >= height - 1) {
                        continue;
                    }
                    int pixel = bitmap.getPixel(x, y);
                    if (pixel == Color.WHITE) {
                        blankPixels++;
                    }
                }
                i++;
            } catch (Exception e) {
                break;
            }
        } while (true);
        return blankPixels == row * column ? false : true;
    }

    private void releaseWebView() {
        if (webViewWrapper != null) {
            // Nulling the field makes loadUrl, captureWebView and a second release skip the
            // destroyed wrapper.
            webViewWrapper.destroy();
            webViewWrapper = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webViewWrapper != null) {
            // Before the first non-empty draw there is nothing to capture, so the wrapper is
            // destroyed now. After it, destruction waits for drawCallback.
            if (!loadFinished) {
                releaseWebView();
            } else {
                detachPending = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Loading at layout lets the web view get its size first; clearing pendingUrl stops later
        // layouts from reloading.
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    public void setDelayDismiss(boolean delayDismiss) {
        this.delayDismiss = delayDismiss;
    }

    private void loadUrl(String url) {
        if (webViewWrapper != null && !TextUtils.isEmpty(url)) {
            injectionHelper.injectJs(null, webViewWrapper, url);
            System.currentTimeMillis();
            PageLoadTracker.coreReady = WebCoreManager.getInstance().isCoreReady();

            webViewWrapper.loadUrl(url);
            // currentUrl is what snapshotTask later hashes for the save key.
            currentUrl = url;
        }
    }

    public void setEnableLoadUrlOnLayout(boolean enable) {
        enableLoadUrlOnLayout = enable;
    }

    public void showUrl(String url) {
        if (isEnableLoadUrlOnLayout()) {
            // Held for onLayout; a later showUrl before layout replaces it.
            pendingUrl = url;
        } else {
            loadUrl(url);
        }

        // The snapshot lookup uses the same biz and URL hash that snapshotTask saves under.
        if (ResourceUtil.shouldRestoreSnapshot()) {
            ConditionResult.getInstance().loadSnapshot(biz, hashUrl(url), snapshotCallback);
        }

        WebViewNightModeUtils.applyNightMode(webViewWrapper, url);
    }

}
