/*
 * Drives a web view for the doodle and the native holder shown with it. createWebView must run
 * first: it builds the wrapper with a plugin list that includes FenleVioAppworkerPlugin, and its
 * creation callback calls initWorker, which looks that plugin up. Until the webView field is set
 * and not destroyed, load and initWorker return early. showDoodle stores the data and sizes an
 * image or Lottie holder from the screen width. dismissDoodle later uses the stored series to
 * notify the matching resource handler before fading the logo out.
 */
package doodle.webpresenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import app.context2.Logger2;
import bandwidth.BandwidthManager;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.view.FenleVioLogo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.ucache.UCacheInitializer;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VisitedHistoryPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.FenleVioAppworkerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaInfoPlugin;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;

import renrebex.PlwResConfigManager;

import resource.ResourceHandler;
import resource.ResourceRegistry;

import fenlevio.FenleVioDebugHelper;
import fenlevio.FenleVioStat;
import fenlevio.FenleVioStatKeys;

import java.util.Map;
import java.util.Random;

/**
 * Presenter that builds the doodle web view, loads its page and shows or dismisses the doodle
 * holder; the view must also be an Android View and a FenleVioLogo, since both casts are made.
 */
public class FenleVioPresenterImpl implements FenleVioPresenter {
    /**
     * Set by createWebView. A null or destroyed value makes load and initWorker do nothing.
     */
    private WebViewWrapper webView;
    private FenleVioView view;
    private WebJsInjector webInjection = new WebJsInjector();
    /**
     * Null until showDoodle runs. It is stored even in debug mode, so dismissDoodle can still
     * notify the handler for its series.
     */
    private FenleVioData doodleData;

    public FenleVioPresenterImpl(FenleVioView view) {
        Logger2.i(view);
        this.view = view;
        // Registers this presenter with the view so the view can call back into it.
        view.setPresenter(this);
    }

    @Override
    public WebViewWrapper createWebView() {
        PluginList webViewPlugins = new PluginList();
        // FenleVioAppworkerPlugin must stay in this list, because initWorker fetches it from the
        // container and uses it without a null check.
        webViewPlugins.addPlugins(FontSizePlugin.class, FastScrollPlugin.class, UserAgentPlugin.class, TapScrollPagePlugin.class,
                VideoPlayerPlugin.class, VisitedHistoryPlugin.class, MetaInfoPlugin.class,
                FenleVioAppworkerPlugin.class
        );
        // The view must be an Android View, or this cast throws ClassCastException.
        Context context = ((View) view).getContext();

        WebViewWrapper.WebViewCallback callback = new WebViewWrapper.WebViewCallback() {
            @Override
            public void onWebViewImplCreated(WebViewImpl webView) {
                FenleVioStat.reportWebviewStat();
                // The CMS value defaults to "0", which runs initWorker directly inside the
                // callback. Only the value "1" posts it through ThreadManager instead.
                if ("1".equals(CMSService.getInstance().getParamConfig("fenlevio_sync_init_worker", "0"))) {
                    ThreadManager.post(0, new Runnable() {
                        @Override
                        public void run() {
                            initWorker();
                        }
                    });
                } else {
                    initWorker();
                }
            }

            @Override
            public void onWebViewCreated(WebViewWrapper webView) {
                // Reads the presenter's field rather than the callback argument, and gives the
                // browser view a transparent background.
                FenleVioPresenterImpl.this.webView.getBrowserWebView().setBackgroundColor(Color.TRANSPARENT);
            }
        };
        WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
        builder.setContext(context);
        // The presenter's identity hash serves as the web view id.
        builder.setWebViewId(hashCode());
        builder.setPlugins(webViewPlugins);
        builder.setCreateCallback(callback);
        webView = new WebViewWrapper(builder);
        // The UC and chrome clients are plain. The web client ignores its listener argument and
        // sends every resource request to BandwidthManager; a null response lets the web view load
        // the resource itself.
        webView.setWebViewCallback(new WebViewClientProvider(webView) {
            @Override
            public UCClient createUCClient() {
                return new UCClient();
            }

            @Override
            public WebChromeClient createWebChromeClient() {
                return new WebChromeClient();
            }

            @Override
            public WebViewClient createWebViewClient(WebViewEventListener listener) {
                return new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                        return BandwidthManager.interceptRequest(request);
                    }
                };
            }
        });
        // Returning true consumes every long press, so the web view's default long-press handling
        // does not run.
        webView.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The settings object may be absent; when it is present, it is disabled.
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setEnabled(false);
        }
        return webView;
    }

    // Starts the doodle worker plugin once the web container is available
    private void initWorker() {
        // This check also covers the posted path: by the time a posted run executes, the web view
        // may already have been destroyed.
        if (webView == null || webView.isDestroyed()) {
            return;
        }
        if (!(webView.getBrowserWebView() instanceof WebViewImpl) ||
                ((WebViewImpl) webView.getBrowserWebView()).getWebContainer() == null) {
            return;
        }

        // Cache initialization, and config restore when the PLW switch is on, both happen before
        // the worker plugin is released and loaded.
        UCacheInitializer.getInstance().initialize();

        if (PLWSwitches.isEnabled()) {
            PlwResConfigManager.restoreConfigs();
        }
        // Assumes the container has the FenleVioAppworkerPlugin registered in createWebView; a
        // null result would fail on the next line.
        AbstractPLWPlugin plugin = (FenleVioAppworkerPlugin) ((WebViewImpl) webView.getBrowserWebView()).getWebContainer().getPlugin(FenleVioAppworkerPlugin.class);
        plugin.releaseInstance();
        plugin.loadForUrl("");
    }

    @Override
    public void load(String url) {
        if (webView == null || webView.isDestroyed()) {
            return;
        }
        // Injection receives the URL before the debug parameter is appended, so in debug mode it
        // sees the URL without random.
        webInjection.injectJs(null, webView, url);
        if (FenleVioDebugHelper.isDebug()) {
            // In debug mode, random=N is appended with N in 0..9999. "&" is used when the URL
            // already has query params and "?" otherwise, including when params is null. For
            // example, "page" becomes "page?random=42" and "page?a=1" becomes
            // "page?a=1&random=42".
            Map<String, String> params = URLUtil.getQueryParams(url);
            int random = new Random().nextInt(10000);
            if (params == null || params.isEmpty()) {
                url += "?random=" + random;
            } else {
                url += "&random=" + random;
            }
        }
        webView.loadUrl(url);
    }

    public void showDoodle(FenleVioData doodleData) {
        Logger2.i(doodleData);
        this.doodleData = doodleData;
        // In debug mode the data is kept, but no holder is shown and no exposure is reported.
        if (FenleVioDebugHelper.isDebug()) {
            return;
        }

        float screenWidth = (float) ScreenMetrics.INSTANCE.getScreenWidth();
        // Width is the screen width times widthRatio, and height is that width divided by whRatio,
        // both truncated. For example, a 1080 px screen with widthRatio 0.5 and whRatio 2 gives
        // 540 x 270.
        int fullWidth = (int) (screenWidth * doodleData.holderInfo.widthRatio);
        int fullHeight = (int) (fullWidth / doodleData.holderInfo.whRatio);

        // The image holder is tried first, then Lottie, each only if its file exists. If neither
        // matches, nothing is shown and no stats are sent. Both casts require the view to be a
        // FenleVioLogo.
        if (doodleData.holderType == FenleVioData.HolderType.IMAGE && FileUtils2.exists(doodleData.holderInfo.mImagePath)) {
            ((FenleVioLogo) view).showBitmap(BitmapFactory.decodeFile(doodleData.holderInfo.mImagePath),
                    fullWidth,
                    fullHeight,
                    doodleData.holderInfo.insetBottom,
                    doodleData.holderInfo.usePixel);
            // The exposure and S0 stats fire only after a holder has actually been shown; the
            // Lottie branch repeats them.
            StatAgent.trackExposure(FenleVioStatKeys.statHolder, FenleVioStat.buildCommonParams());
            FenleVioStat.reportS0Stat();
        } else if (doodleData.holderType == FenleVioData.HolderType.LOTTIE && FileUtils2.exists(doodleData.holderInfo.mLottiePath)) {
            ((FenleVioLogo) view).showLottie(doodleData.holderInfo.mLottiePath,
                    doodleData.holderInfo.mLottieNightPath,
                    fullWidth,
                    fullHeight,
                    doodleData.holderInfo.insetBottom,
                    doodleData.holderInfo.usePixel);
            StatAgent.trackExposure(FenleVioStatKeys.statHolder, FenleVioStat.buildCommonParams());
            FenleVioStat.reportS0Stat();
        }
    }

    @Override
    public void dismissDoodle() {
        // The handler lookup is skipped when showDoodle never ran, and a missing handler is
        // tolerated.
        if (doodleData != null) {
            ResourceHandler doodle = ResourceRegistry.getInstance().find("doodle", doodleData.series);
            if (doodle != null) {
                doodle.onDismiss(doodleData.series);
            }
        }

        // The self-exposure stat and the fade-out run on every call, whether or not doodle data
        // exists.
        StatAgent.trackExposure(FenleVioStatKeys.statSelf, FenleVioStat.buildCommonParams());
        ((FenleVioLogo) view).fadeOut();
    }
}
