/*
 * Hosts the web page laid over a card's video and runs its lifecycle. loadUrl tags the URL with an
 * immersive option, builds the web view once (through Compass when it is enabled for the URL,
 * otherwise a plain web view) and loads only while the network is connected; resumeLoad later
 * reloads or loads it. presetInjectJs prepares script that assigns window.initData and
 * window.currentVideoInfo, which callbacks in this package read through the static accessors along
 * with the reload and on-screen flags. reportStartStat sends a start time once the card comes on
 * screen, if a page load enabled stats first.
 */
package com.alrivik.feature.solvirex.view.interact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebView;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.search.QkVFSearchArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeries;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.main.AppPluginRegistry;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import app.download.hooks.DownloadListener2;

import app.context2.AppContextHolder;

import app.velreria.params.VelreRiaParams;

import com.uc.nezha.plugin.PluginList;

import solvirex.SolviRexLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class QkVFWebViewContainer extends FrameLayout {
    /**
     * Built lazily by the first loadUrl with a non-empty URL and cleared by destroy.
     */
    WebViewWrapper webView;
    /**
     * The last URL given to loadUrl, already carrying the uc_biz_str tag, kept so resumeLoad can
     * load it later.
     */
    private String currentUrl;
    /**
     * Set to true by loadUrl, presetInjectJs and resumeLoad; cleared only through setReloadNeeded.
     */
    private boolean reloadNeeded = true;
    private float downX;
    private float downY;
    private boolean moved = false;
    private final int cardId;
    /**
     * True only if the last loadUrl actually started a load; resumeLoad uses it to choose reload
     * over loadUrl.
     */
    private boolean loaded = false;
    private CompassContainer compassContainer;
    /**
     * Turned on by ContainerWebViewCallback when a page loads off screen; reportStartStat sends
     * its stat only while it is true.
     */
    private boolean statEnabled = false;
    /**
     * False until reportStartStat or setOnScreen sets it; reportStartStat does its work only on
     * the false-to-true change.
     */
    private boolean onScreen = false;
    /**
     * Script built by presetInjectJs; null until a call produces some script.
     */
    String presetJs;


    public QkVFWebViewContainer(@NonNull Context context, int cardId) {
        super(context);
        this.cardId = cardId;
    }

    // Accessors used by the web view callbacks in this package
    static String getPresetJs(QkVFWebViewContainer container) {
        return container.presetJs;
    }

    static boolean isOnScreen(QkVFWebViewContainer container) {
        return container.onScreen;
    }

    static boolean isReloadNeeded(QkVFWebViewContainer container) {
        return container.reloadNeeded;
    }

    static WebViewWrapper getWebView(QkVFWebViewContainer container) {
        return container.webView;
    }

    static void setStatEnabled(QkVFWebViewContainer container, boolean statEnabled) {
        container.statEnabled = statEnabled;
    }

    /** The instance form the web view client factory uses. */
    boolean isReloadNeeded() {
        return isReloadNeeded(this);
    }

    void setReloadNeeded(boolean reloadNeeded) {
        setReloadNeeded(this, reloadNeeded);
    }

    static void setReloadNeeded(QkVFWebViewContainer container, boolean reloadNeeded) {
        container.reloadNeeded = reloadNeeded;
    }

    /**
     * The web view is destroyed only if it was not already destroyed. Either way the reference is
     * cleared.
     */
    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            if (!webView.isDestroyed()) {
                webView.destroy();
            }
            webView = null;
        }

        // The Compass container is destroyed after the web view and cleared so the next loadUrl
        // builds a new one.
        if (compassContainer != null) {
            compassContainer.destroy();
            compassContainer = null;
        }
    }

    public void loadUrl(String url) {
        // Set before anything else, so the flag is raised even when the URL turns out empty.
        reloadNeeded = true;
        try {
            // Adds uc_biz_str=OPT:IMMERSIVE@1 when the URL has no biz string; otherwise the
            // existing value is decoded and kept in front, so a value "A" becomes
            // "A|OPT:IMMERSIVE@1", encoded again.
            if (!VelreRiaParams.hasBizStr(url)) {
                url = URLUtil.addParam(url, "uc_biz_str", URLEncoder.encode("OPT:IMMERSIVE@1", "UTF-8"), true);
            } else {
                String temp = URLUtil.getParam(url, "uc_biz_str");
                String appendBizStr = "";
                if (!TextUtils.isEmpty(temp)) {
                    appendBizStr = URLDecoder.decode(temp, "UTF-8");
                }
                String newBizStr = "OPT:IMMERSIVE@1";
                if (!TextUtils.isEmpty(appendBizStr)) {
                    newBizStr = appendBizStr + "|" + newBizStr;
                }
                url = URLUtil.removeParam(url, "uc_biz_str");
                url = URLUtil.addParam(url, "uc_biz_str", URLEncoder.encode(newBizStr, "UTF-8"), true);
            }
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(url)) {
            // The web view is built once; later calls reuse it and only change the URL.
            if (webView == null) {
                // Uses the app's plugin list without QKThemePlugin.
                PluginList pluginList = AppPluginRegistry.createPluginList();
                ((ArrayList) pluginList.getPlugins()).remove(QKThemePlugin.class);
                CompassController controller = CompassController.getInstance();
                if (controller.isCompassEnabled(url)) {
                    CompassContainerManager containerManager = CompassContainerManager.getInstance();
                    // Falls back to a new CompassContainer when the manager returns none; the card
                    // id goes to the web view as jsCallbackID.
                    compassContainer = containerManager.createContainer(AppContextHolder.getContext(), url);
                    if (compassContainer == null) {
                        compassContainer = new CompassContainer(AppContextHolder.getContext(), url);
                    }
                    HashMap<String, Object> configs = new HashMap<>();
                    configs.put("sync", false);
                    configs.put("jsCallbackID", cardId);
                    configs.put("canUsePrerender", true);
                    configs.put("config", pluginList);
                    WebViewManager manager = WebViewManager.getInstance();
                    CompassWebView compassWebView = (CompassWebView) manager.get(AppContextHolder.getContext(), url, null, configs);
                    compassContainer.setWebView(compassWebView);
                    this.webView = compassWebView.getWebViewWrapper();
                } else {
                    this.webView = WebViewFactory.createWebView(getContext(), false, cardId, pluginList);
                }
                // A transparent background keeps the video visible under the page, and long clicks
                // are consumed.
                this.webView.setCoreViewBackgroundColor(Color.TRANSPARENT);
                this.webView.setLongClickListener(v -> true);
                this.webView.getWebViewSetting().setFeatureEnabled(false);
                this.webView.setVerticalScrollBarEnabled(false);
                this.webView.setDownloadListener(new DownloadListener2(webView));
                this.webView.setWebViewCreatedListener(new ContainerWebViewCallback(this));
                this.webView.setWebViewCallback(new QkVFWebViewClientFactory(this, this.webView));
                addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            }
            currentUrl = url;
            loaded = false;
            // With no network, or a destroyed web view, only currentUrl is kept and loaded stays
            // false, so a later resumeLoad calls loadUrl instead of reload.
            if (webView != null && NetworkUtil.isNetworkConnected() && !webView.isDestroyed()) {
                webView.loadUrl(currentUrl);
                loaded = true;
            }
            SolviRexLog.logInfo("QkVFWebViewContainer", "loadUrl:" + NetworkUtil.isNetworkConnected());
        }
    }

    /**
     * Repeated calls return at once; only after setOnScreen(false) or onVisibilityChanged sets the
     * flag back to false can the stat be sent again.
     */
    public void reportStartStat() {
        if (onScreen) {
            return;
        }
        onScreen = true;
        if (webView != null && statEnabled) {

            WebView uWebView = webView.getBrowserWebView();
            if (uWebView != null && uWebView.getUCExtension() != null) {
                HashMap<String, String> input = new HashMap<>();
                long millis = System.currentTimeMillis();
                // The stat carries the current wall-clock time in milliseconds as FIX_START.
                input.put("FIX_START", String.valueOf(millis));
                uWebView.getUCExtension().setStatOptions(40, input);
            }
        }
    }

    public void presetInjectJs(String initData, QkVideoPlayArticle article, int flowDataSize) {
        try {
            String injectJs = "";
            if (!TextUtils.isEmpty(initData)) {
                // initData is inserted as raw script, so it must already be a valid JavaScript
                // expression such as JSON text.
                injectJs = String.format("window.initData = %s", initData);
            }
            String cardJs = "";
            if (article != null) {

                String currentVideoInfo = null;
                // A search article's own currentVideoInfo string, when non-empty, is used as is
                // and no JSON is built.
                if (article instanceof QkVFSearchArticle) {
                    currentVideoInfo = ((QkVFSearchArticle) article).currentVideoInfo;
                }

                if (!TextUtils.isEmpty(currentVideoInfo)) {
                    cardJs = String.format("window.currentVideoInfo = %s", currentVideoInfo);
                } else {
                    // Otherwise a search article builds JSON only when both playInfo and content
                    // are present; flowDataSize becomes its index.
                    if (article instanceof QkVFSearchArticle && article.playInfo != null && article.content != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("index", flowDataSize);
                        jsonObject.put("vid", ((QkVFSearchArticle) article).vid);
                        jsonObject.put("content", article.content);
                        jsonObject.put("playUrl", article.playUrl);
                        JSONObject playInfoObject = new JSONObject();
                        playInfoObject.put("url", article.playInfo.url);
                        playInfoObject.put("umsId", article.playInfo.umsId);
                        playInfoObject.put("videoTitle", article.playInfo.videoTitle);
                        playInfoObject.put("expireDate", Long.valueOf(article.playInfo.expireDate));
                        playInfoObject.put("definition", article.playInfo.definition);
                        playInfoObject.put("videoSite", article.playInfo.videoSite);
                        playInfoObject.put("videoImage", article.playInfo.videoImage);
                        playInfoObject.put("videoTotalTime", article.playInfo.videoTotalTime);
                        playInfoObject.put("videoWidth", Double.valueOf(article.playInfo.videoWidth));
                        playInfoObject.put("videoHeight", Double.valueOf(article.playInfo.videoHeight));

                        jsonObject.put("playInfo", playInfoObject);

                        cardJs = String.format("window.currentVideoInfo = %s", jsonObject);
                    } else if (article instanceof MiniSeriesArticle) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("metadata", ((MiniSeriesArticle) article).getMetadata());
                        jsonObject.put("playInfo", article.playInfo);
                        jsonObject.put("episode_info", ((MiniSeriesArticle) article).getEpisodeInfo());
                        MiniSeries series = ((MiniSeriesArticle) article).getSeries();
                        // This changes the article's own content map, adding the series once if
                        // absent. It is skipped when content is null.
                        if (series != null && article.content != null && !article.content.containsKey("series")) {
                            article.content.put("series", series);
                        }
                        jsonObject.put("content", article.content);
                        cardJs = String.format("window.currentVideoInfo = %s", jsonObject);
                    }
                }
            }
            // Joins the two parts with ";" when both exist, e.g. "window.initData = {}" and
            // "window.currentVideoInfo = {...}"; when both are empty presetJs keeps its earlier
            // value.
            if (!TextUtils.isEmpty(injectJs) && !TextUtils.isEmpty(cardJs)) {
                presetJs = injectJs + ";" + cardJs;
            } else if (!TextUtils.isEmpty(injectJs)) {
                presetJs = injectJs;
            } else if (!TextUtils.isEmpty(cardJs)) {
                presetJs = cardJs;
            }
            reloadNeeded = true;
            SolviRexLog.logInfo("QkVFWebViewContainer", "presetInjectJs:" + (presetJs != null ? presetJs : ""));
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing until loadUrl has stored a URL and built a web view, or after the web view is
     * destroyed.
     */
    public void resumeLoad() {
        reloadNeeded = true;
        if (webView != null && !TextUtils.isEmpty(currentUrl) && !webView.isDestroyed()) {
            // Reload a page that was already loaded, otherwise load it now
            if (loaded){
                webView.reload();
            } else {
                webView.loadUrl(currentUrl);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                float deltaX = x - downX;
                float deltaY = y - downY;
                if (Math.abs(deltaY) > Math.abs(deltaX) || moved) {
                    moved = true;
                }
                return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
    }

    /** Called when the flow window is shown or hidden: the page is on screen only while this view is shown. */
    public void onVisibilityChanged() {
        setOnScreen(isShown());
    }
}
