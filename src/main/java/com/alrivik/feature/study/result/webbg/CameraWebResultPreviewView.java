/*
 * Frame that shows a pre-rendered result web page under a still image and a loading indicator,
 * then removes those covers when the page signals it is ready. The constructor stacks the web
 * view, the image and the loading view, each filling the frame, and registers a listener with the
 * JS SDK. Page messages sent through base.postmessage hide the image or the loading view.
 * bindResultData sizes the image and fills it from the result's cached bitmap, and loadWebPage
 * starts the pre-render. onDestroy unregisters the listener, frees the cached bitmap and lets go
 * of the web view.
 */
package com.alrivik.feature.study.result.webbg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.JsInvokeListener;
import app.jssdk.ResultCallback;
import app.camera7.WebViewProvider;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.feature.study.result.prerender.CameraPreRenderView;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;

import jsapi.JsSdkManager;
import renneto.RenneToKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraWebResultPreviewView extends FrameLayout implements CameraResultHost, WebViewProvider {

    private CameraWebPresenter callback;
    private CameraResultBuilder.QrResultBuilder resultHolder;
    private CameraPreRenderView preRender;
    private ImageView bgImageView;
    private CameraLoadingView loadingView;
    private LottieEmptyView emptyView;

    /**
     * Handles only SDK calls; onInvoke and onJsCommand return false and leave those calls
     * unhandled here.
     */
    private final JsInvokeListener jsEventListener = new JsInvokeListener() {
        @Override
        public boolean onInvoke(final int windowId, final String method, final String data, final String callback, String callbackId, String[] urls, String signature) {
            return false;
        }

        @Override
        public boolean onJsCommand(int windowId, final String cmd, final String var, final String[] args) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int windowId, String eventName, String method, String data, String callbackId, String runtimeSignature) {
            // A method other than base.postmessage, or an empty payload, returns false to show the
            // call was not consumed.
            if (!TextUtils.equals("base.postmessage", method)) return false;
            if (TextUtils.isEmpty(data)) return false;
            try {
                JSONObject json = new JSONObject(data);
                // Expects a payload like {"data":{"key":"key_show_webview_event"}}; a missing data
                // object or key throws JSONException, and the method returns false.
                String key = json.getJSONObject("data").getString("key");
                if (TextUtils.equals(key, "key_show_webview_event")) {
                    // The helpers use View.post, so the view changes run on the UI thread whatever
                    // thread delivers this call.
                    hideBgImageStatic(CameraWebResultPreviewView.this);
                } else if (TextUtils.equals(key, "key_hide_loading_event")) {
                    hideLoadingStatic(CameraWebResultPreviewView.this);
                }
            } catch (JSONException e) {
                return false;
            }
            // Any well-formed message returns true, even when its key matches neither event.
            return true;
        }
    };

    public CameraWebResultPreviewView(Context context, CameraWebPresenter callback) {
        super(context);
        preRender = CameraWebPreRenderManager.getInstance().getOrCreatePreRenderView();
        // The order of addView sets the stacking: web view at the bottom, image above it, loading
        // view on top.
        addView(preRender.getWebViewWrapper(), new LayoutParams(-1, -1));
        bgImageView = new ImageView(getContext());
        addView(bgImageView, new LayoutParams(-1, -1));
        bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bgImageView.setBackgroundColor(Color.TRANSPARENT);
        loadingView = new CameraLoadingView(getContext());
        addView(loadingView, new LayoutParams(-1, -1));
        loadingView.clearMask();
        // The loading view stays up until the page sends key_hide_loading_event or bindResultData
        // finds no image to show.
        loadingView.show();
        this.callback = callback;
        // Registered here and removed in onDestroy, so SDK calls reach this view until it is
        // destroyed.
        JsSdkManager.addListener(jsEventListener);
    }

    static void hideLoadingStatic(CameraWebResultPreviewView ths) {
        ths.loadingView.post(() -> ths.loadingView.hide());
    }

    static void hideBgImageStatic(CameraWebResultPreviewView ths) {
        ths.bgImageView.post(() -> {
            ths.bgImageView.setVisibility(GONE);
            // Clearing the bitmap drops the image view's reference once the image is hidden.
            ths.bgImageView.setImageBitmap(null);
        });
    }

    @Override
    public WebViewWrapper getWebViewAt(int index) {
        if (getJSDispatcherID() == index) {
            return preRender.getWebViewWrapper();
        }
        return null;
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        if (preRender != null) {
            preRender.getWebViewWrapper().sendEvent(event, data);
        }
    }

    @Override
    public boolean handleRequest(String event, JSONObject params, int windowId, String callbackId, ResultCallback callback) {
        return false;
    }

    @Override
    public int getJSDispatcherID() {
        if (preRender == null) return -1;
        return preRender.getJsCallBackId();
    }

    @Override
    public MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        JsSdkManager.removeListener(jsEventListener);
        bgImageView.setImageBitmap(null);
        // Reads resultHolder, so bindResultData has to run before onDestroy.
        if (resultHolder.getCacheInfo() != null) {
            // The cache entry is released and then cleared on the holder, so the null check above
            // skips it on a later call.
            resultHolder.getCacheInfo().release();
            resultHolder.setCacheInfo(null);
        }
        if (preRender != null) {
            preRender.removeFromParent();
            // The pre-render comes from the shared manager, so its colours are reset to white
            // before this frame drops it.
            preRender.getWebViewWrapper().setBackgroundColor(Color.WHITE);
            preRender.getWebViewWrapper().setCoreViewBackgroundColor(Color.WHITE);
            // With this null, the checks in dispatchEvent, getJSDispatcherID, loadWebPage and
            // setOnWebEventListener skip their work.
            preRender = null;
        }
    }

    public void bindResultData(CameraResultBuilder.QrResultBuilder resultHolder) {
        this.resultHolder = resultHolder;
        // Both margins come from the result's config. If they are not set, the top falls back to
        // the dd60 dimension and the bottom to the home menu height.
        int topMargin = resultHolder.getConfig(RenneToKeys.TOP_MARGIN,
                getContext().getResources().getDimensionPixelSize(com.bririlin.browser.R.dimen.dd60));
        int extraHeight = resultHolder.getConfig(RenneToKeys.BOTTOM_MARGIN,
                HomeBottomViewLayer.getMenuHeight(getContext()));
        // The cast works because the constructor added the image with this FrameLayout's
        // LayoutParams.
        LayoutParams layoutParams = (LayoutParams) bgImageView.getLayoutParams();
        layoutParams.bottomMargin = extraHeight;
        layoutParams.topMargin = topMargin;
        bgImageView.setLayoutParams(layoutParams);

        CacheItem.BitmapCache cacheItem = resultHolder.getCacheInfo();
        CacheItem bundle = resultHolder.getCache();
        // A live bitmap from the cache info comes first; a recycled one is skipped because drawing
        // it would throw. If neither source gives a bitmap, the loading view and the image are
        // hidden at once and the web view shows directly.
        if (cacheItem != null && cacheItem.getBitmap() != null && !cacheItem.getBitmap().isRecycled()) {
            bgImageView.setImageBitmap(cacheItem.getBitmap());
        } else if (bundle instanceof CacheItem.BitmapCache) {
            bgImageView.setImageBitmap(((CacheItem.BitmapCache) bundle).getBitmap());
        } else {
            loadingView.hide();
            bgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载url
     */
    public void loadWebPage(String url, CameraWebData data, PreRenderCallback listener) {
        // Does nothing once onDestroy has cleared the pre-render.
        if (preRender == null) return;
        preRender.attachAndLoad(url, data, listener);
    }

    public View getEmptyView() {
        // Builds the 404 view on the first call and returns it; every later call returns null, so
        // only the first caller gets the view.
        if (emptyView == null) {
            emptyView = new LottieEmptyView(getContext());
            int defaultWidth = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int defaultHeight = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            // Day and night use the same animation file but different image folders.
            emptyView.setAnimation("lottie/404/data.json",
                    "lottie/404/day/images",
                    "lottie/404/data.json",
                    "lottie/404/night/images",
                    defaultWidth, defaultHeight);
            emptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            // Index 1 puts it just above the web view and below the image and loading views added
            // in the constructor.
            addView(emptyView, 1);
        } else {
            return null;
        }
        return emptyView;
    }

    /**
     * 设置web页面交互监听器，如果传null表示去掉监听器
     *
     * @param listener 监听器
     */
    public void setOnWebEventListener(ResultBackgroundHost.ResultBackgroundListener listener) {
        if (preRender == null) return;
        // Each call replaces the clients with a new wrapper; a null listener leaves clients that
        // forward nothing.
        preRender.getWebViewWrapper().setWebViewCallback(new PreviewWebViewCallbackWrapper(this,
                preRender.getWebViewWrapper(), listener));
        // Consuming the long press stops the web view's default long-press action.
        preRender.getWebViewWrapper().setLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (preRender.getWebViewWrapper().getWebViewSetting() != null) {
            preRender.getWebViewWrapper().getWebViewSetting().setLongClickEnabled(false);
        }
    }

    /**
     * 设置完整的background底色
     */
    public void setWebBackgroundColor(@ColorInt int color) {
        // The frame, the wrapper and its core view all take the colour, so every layer shows the
        // same one.
        setBackgroundColor(color);
        preRender.getWebViewWrapper().setBackgroundColor(color);
        preRender.getWebViewWrapper().setCoreViewBackgroundColor(color);
    }
}
