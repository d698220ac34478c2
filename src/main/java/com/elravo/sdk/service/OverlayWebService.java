/*
 * Builds a transparent, full-size WebView overlay for an ad. It loads a page whose single "param"
 * query value is the ad's details as JSON, encoded through ByteCodec and then EncodeUtil. The
 * setters store slot, session, experiment and other values that buildUrl reads when createView
 * runs, so they must be set before the view is created. The view stays hidden until a load
 * finishes with no recorded error, ignores touches and destroys itself when detached; any failure
 * during setup returns null instead of a view.
 */
package com.elravo.sdk.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elravo.api.IAdTurnPage;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.baseutil.EncodeUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.util.ByteCodec;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverlayWebService implements OverlayViewProvider {

    /**
     * Page address; "?param=" and the encoded JSON are appended to it directly.
     */
    private final String baseUrl;

    private static final String TAG = "overlay-service";

    private String mSlotKey;
    private String appKey;
    /**
     * Null until setExpIds gets valid JSON; putOpt then leaves exp_ids out.
     */
    private JSONArray expIds;

    /**
     * Maximum number of characters kept for the title and the description in the JSON.
     */
    private static final int MAX_TEXT_LENGTH = 4096;

    private int adnId;
    private int coverArea;
    private String sessionId;
    private String placementId;
    /**
     * Becomes -1 when setFlowId gets text that does not parse.
     */
    private int flowId;


    public OverlayWebService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public View createView(Context context, AdProduct ad) {
        return createWebView(context, ad);
    }

    @Override
    public void changeTheme(boolean fromDarkToWhite) {
        // do nothing
    }

    @SuppressLint("SetJavaScriptEnabled")
    private View createWebView(Context context, AdProduct context2) {
        try {
            final OverlayWebView webView = new OverlayWebView(context);
            final WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            // Cached content is used when available, even if expired, before the network is tried.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDatabasePath(context.getApplicationContext().getDir("db", 0).getPath());
            settings.setAppCachePath(context.getApplicationContext().getDir("cache", 0).getPath());
            webView.setWebViewClient(new WebViewClient() {
                /**
                 * 页面加载结束回调
                 */
                @Override
                public void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    // Any error during the load keeps the view GONE. hasError is never reset, so a
                    // later successful load on the same view also stays hidden.
                    if (webView.hasError) {
                        return;
                    }
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView webView1, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView1, webResourceRequest, webResourceError);
                    // Both onReceivedError forms and the HTTP-error hook set the flag; the
                    // request-based forms also fire for subresources, so one failed resource hides
                    // the whole page.
                    webView.hasError = true;
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    webView.hasError = true;
                }

                @Override
                public void onReceivedSslError(WebView webView1, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // ssl 校验失败时取消加载
                    sslErrorHandler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    webView.hasError = true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // Secure pages never load subresources over plain HTTP.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            android.webkit.CookieManager instance = CookieManager.getInstance();
            // Third-party cookies are allowed for this view only.
            instance.setAcceptThirdPartyCookies(webView, true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // Starts hidden; onPageFinished makes it visible.
            webView.setVisibility(View.GONE);
            webView.setBackgroundColor(0); // webview背景色透明
            webView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The header is sent with this initial page request.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Trans-Type", "1");
            webView.loadUrl(buildUrl(context2), headers);

            return webView;
        } catch (Throwable e) {

            NHLogger.sendException(e);
        }
        // Reached only when setup threw, so callers of createView get null.
        return null;
    }

    /**
     * WebView subclass that carries the error flag set by the client above.
     */
    private static class OverlayWebView extends WebView {
        public boolean hasError;

        public OverlayWebView(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Destroying on detach frees the WebView, so a detached instance cannot be shown again
            // and createView must build a new one.
            destroy();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Never consumes touches, so the page cannot be scrolled or tapped and touch handling
            // is left to other views.
            return false;
        }
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setCoverArea(int coverArea) {
        this.coverArea = coverArea;
    }

    public void setSlotKey(String slotKey) {
        this.mSlotKey = slotKey;
    }

    public void setExpIds(String expIds) {
        try {
            // Invalid JSON leaves the previous value in place.
            this.expIds = new JSONArray(expIds);
        } catch (JSONException e) {
            // ignore
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setFlowId(String flowId) {
        this.flowId = StringUtils2.parseInt(flowId, -1);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * putOpt skips null values, so unset fields such as slot_key are left out rather than sent as
     * null.
     */
    private String buildUrl(AdProduct context) {
        String str = "";

        try {
            AdContext adContext = AdServiceManager.getAdContext();
            JSONObject json = new JSONObject();
            AdStruct adStruct = context.getAdStruct();

            final String utdid = adContext.getEnvInfo().getValue("utdid");
            ISdkViewTouchService viewTouchService = context.getViewTouchService();

            // Drives two fields: true gives scroll 1 and click_type 2, false gives scroll 0 and
            // click_type 1.
            boolean canTurnPage = canTurnPage(viewTouchService != null && viewTouchService.supportScroll(), adnId, context.getCreateType());

            json.putOpt("utdid", utdid);
            json.putOpt("app_key", this.appKey);
            // 广告位 id
            json.putOpt("slot_key", mSlotKey);
            // 广告id，用来唯一标识广告
            json.putOpt("ad_id",buildAdId(context));
            // 广告来源
            json.putOpt("adn_id", this.adnId);
            json.putOpt("ad_desc", buildDescription(context));
            json.putOpt("ad_ind1", context.getIndustry1());
            json.putOpt("ad_ind2", context.getIndustry2());
            json.putOpt("ad_ind3", context.getIndustry3());
            // 行业
            json.putOpt("industry", adStruct != null ? adStruct.industry : "");
            // 广告主
            json.putOpt("advertiser", adStruct != null ? adStruct.advertiser : "");
            // 素材title
            json.putOpt("ad_title", buildTitle(context));


            // placementId
            json.putOpt("placement_id",  placementId);
            // sessionId
            json.putOpt("session_id",sessionId);
            // 链路id
            json.putOpt("flow_id", flowId);
            // 实验id
            json.putOpt("exp_ids", expIds);
            // 广告账号ID
            json.putOpt("ad_account_id", context.getAccountId());
            // 素材样式
            json.putOpt("sdk_style_id", context.getCreateType());
            // 蒙层区域比例
            json.putOpt("cover_area", coverArea);
            // 广告跳转类型
            json.putOpt("action", context.getAction());
            // 是否支持滑动翻页
            json.putOpt("scroll", canTurnPage ? 1 : 0);
            // 点击区域
            json.putOpt("click_type", canTurnPage ? 2 : 1);
            // getBytes uses the platform default charset before the bytes are encoded.
            str = EncodeUtil.encodeToString(ByteCodec.encode(json.toString().getBytes(), AdServiceManager.getAdContext()));
        } catch (JSONException ignored) {
        }

        // After a JSON error, str is still empty, so the URL ends in "?param=" with no value.
        return baseUrl + "?param=" + str;
    }

    /**
     * True only when the view supports scrolling, an IAdTurnPage is present, and its answer for
     * this ADN and creative type is anything other than "1", including null.
     */
    private boolean canTurnPage(boolean sdkViewSupportTurnPaging, int adnId, int createType) {
        if (!sdkViewSupportTurnPaging) {
            return false;
        }

        IAdTurnPage adTurnPage = AdContext.getInstance().getAdTurnPage();
        if (adTurnPage != null) {
            String supportTurnPage = adTurnPage.getSupportTurnPage(adnId, createType, true);

            return !"1".equals(supportTurnPage);
        }
        return false;
    }

    /**
     * 优先取广告自身的id，其次取广告结构体里的素材id，作为广告id
     */
    private String buildAdId(AdProduct context) {
        String adId = context.getAdId();

        if (StringUtils2.isNotEmpty(adId)) {
            return adId;
        }

        AdStruct adStruct = context.getAdStruct();
        // Empty when the ad has neither its own id nor a struct.
        adId = adStruct != null ? adStruct.materialId : "";

        return adId;
    }

    /**
     * Falls back to the struct's title when the ad has none; e.g. a 5000-character struct title
     * becomes its first 4096 characters.
     */
    private String buildTitle(AdProduct context) {
        String title = context.getTitle();
        if (StringUtils2.isEmpty(title)) {
            AdStruct adStruct = context.getAdStruct();
            title = adStruct != null ? adStruct.title : "";
        }
        if (StringUtils2.isNotEmpty(title) && title.length() > MAX_TEXT_LENGTH) {
            title = title.substring(0, MAX_TEXT_LENGTH);
        }
        return title;
    }

    /**
     * Same struct fallback and 4096-character cap as buildTitle, applied to the description.
     */
    private String buildDescription(AdProduct context) {
        String description = context.getDescription();
        if (StringUtils2.isEmpty(description)) {
            AdStruct adStruct = context.getAdStruct();
            description = adStruct != null ? adStruct.description : "";
        }
        if (StringUtils2.isNotEmpty(description) && description.length() > MAX_TEXT_LENGTH) {
            description = description.substring(0, MAX_TEXT_LENGTH);
        }
        return description;
    }
}
