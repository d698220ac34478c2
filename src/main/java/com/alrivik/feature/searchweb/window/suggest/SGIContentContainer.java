/*
 * Hosts the main search web view of an SGI window inside a frame layout and routes the web view's
 * callbacks back to the window and its presenter. ensureMainWebView creates the web view lazily,
 * either as a Compass web view or through WebViewFactory, depending on a preference;
 * getMainContentWebView always goes through it. onRelease destroys the web view and sets state to
 * -1. A later onNavigate then re-adds the content and reloads either the given URL or the
 * remembered URL and headers. A debug overlay and a report button are added only when SgiFacade
 * flags allow them.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.alrivik.feature.searchweb.webview.CompassContentWebView;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.SearchWebFeatures;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.searchweb.window.BaseContentContainer;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.WindowRestoreHelper;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.ucweb.common.util.thread.ThreadManager;
import app.prefs2.PrefsUtil;
import app.sgi.SgiFacade;
import prefetch.click.SearchPreloadManager;
import webviewfactory.WebViewFactory;
import webcallback.CompassCallback;
import webcallback.ContentContainerCallback;
import compassbridge.CompassBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SGIContentContainer extends BaseContentContainer<SGIWebWindow> {
    public static final int DEFAULT_INDEX = 0;
    private ContentWebView mainWebView;
    private Button robotButton;
    private View robotOverlayView;
    /**
     * Headers from the last loadUrlWithParams call, reused when onNavigate reloads the remembered
     * URL.
     */
    private Map<String, String> pendingParams;


    public SGIContentContainer(@NonNull Context context, SGIWebWindow window) {
        super(context, window);
    }

    @Override
    protected void initContent() {
        ensureMainWebView();
        addView(getMainContentWebView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (SgiFacade.shouldShowEntry() && SgiFacade.isWebviewBgColorRandomEnabled()) {
            robotOverlayView = new View(getContext());
            Random random = new Random();
            // The overlay uses alpha 50 of 255 with random red, green and blue, giving a
            // translucent tint in a random color per container.
            robotOverlayView.setBackgroundColor(Color.argb(50,random.nextInt(256),random.nextInt(256),random.nextInt(256)));
            addView(robotOverlayView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if(SgiFacade.shouldShowEntry() && SgiFacade.isRobotReportEnabled()) {
            robotButton = new Button(getContext());
            robotButton.setText("注入信息上报");
            robotButton.setOnClickListener(v -> {
                // Tapping the button calls the presenter's onPageLoaded on demand.
                window.getPresenter().onPageLoaded();
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 100);
            layoutParams.topMargin = 150;
            layoutParams.gravity = Gravity.RIGHT;
            addView(robotButton, layoutParams);
        }
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public WebJsInjector getJSTOInjector() {
        // Walks from web view to presenter to navigation feature to injector, returning null as
        // soon as any link is missing, so callers must check the result.
        if (getMainContentWebView() == null) {
            return null;
        }
        if (getMainContentWebView().getPresenter() == null || getMainContentWebView().getPresenter().getNavigationFeature() == null) {
            return null;
        }
        if (getMainContentWebView().getPresenter().getNavigationFeature().getJsInjector() == null) {
            return null;
        }
        return getMainContentWebView().getPresenter().getNavigationFeature().getJsInjector();
    }

    @Override
    public ContentWebView getMainContentWebView() {
        // Only a null field is checked, so calling this after onRelease builds a fresh web view.
        ensureMainWebView();
        return mainWebView;
    }

    public boolean isShowingErrorPage() {
        if (getMainContentWebView() == null) {
            return false;
        }
        return getMainContentWebView().isShowingErrorPage();
    }

    @Override
    public void onRelease() {
        if (getMainContentWebView() != null) {
            getMainContentWebView().onDestroy();
        }
        mainWebView = null;
        state = -1;
    }

    @Override
    public void onNavigate(String url) {
        // Navigating a live container does nothing. Only a released one (state -1) is switched to
        // state 1, and initContent then re-adds its views.
        if (state != -1) {
            return;
        }
        state = 1;
        initContent();
        if (!TextUtils.isEmpty(url)) {
            getMainContentWebView().loadUrl(url);
            // The loaded URL is kept in traceId so that a later restore can reload it.
            traceId = url;
            return;
        }
        url = traceId;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With no URL given, the remembered one is reloaded, using the saved headers when
        // loadUrlWithParams set them: after loadUrlWithParams(u, p) and onRelease,
        // onNavigate(null) calls loadUrlWithHeaders(u, p).
        if (pendingParams != null) {
            loadUrlWithParams(traceId, pendingParams);
        } else {
            getMainContentWebView().loadUrl(traceId);
            traceId = url;
        }
    }

    public void loadUrlWithParams(String url, Map<String, String> searchParams) {
        getMainContentWebView().loadUrlWithHeaders(url, searchParams);
        traceId = url;
        // URL and headers are stored so that onNavigate can repeat this exact request after a
        // release.
        pendingParams = searchParams;
    }

    private void ensureMainWebView() {
        if (mainWebView == null) {
            Context context = getContext();
            CompassCallback compassCallback = getCompass();
            ContentContainerCallback webCallback = getWebCallback();
            ContentWebView currentSearchWebView;
            // The Compass branch sets the callback and bridge before features.init and
            // setPresenter, then leaves the Compass view inactive. Otherwise WebViewFactory builds
            // the view from the same two callbacks.
            if (compassCallback.isCompassEnabled()) {
                final CompassContentWebView compassContentWebView = new CompassContentWebView(context);
                currentSearchWebView = compassContentWebView;
                compassContentWebView.setContractCompass(compassCallback);
                SearchWebFeatures features = new SearchWebFeatures();
                CompassBridge bridge = new CompassBridge(context, currentSearchWebView, compassCallback, features);
                currentSearchWebView.setWebCallback(webCallback);
                currentSearchWebView.setCompassBridge(bridge);
                features.init(currentSearchWebView);
                currentSearchWebView.setPresenter(features);
                compassContentWebView.setActive(false);
            } else {
                currentSearchWebView = WebViewFactory.create(context, false, compassCallback, webCallback);
            }
            mainWebView = currentSearchWebView;
            // Only new history items reach the presenter; index changes are ignored.
            mainWebView.setBackForwardListListener(new IBackForwardListListener() {
                @Override
                public void onIndexChanged(WebHistoryItem webHistoryItem, int i) {
                    // nothing to do
                }

                @Override
                public void onNewHistoryItem(WebHistoryItem webHistoryItem) {
                    window.getPresenter().onBackForwardChanged(webHistoryItem);
                }
            });
        }
    }

    private ContentContainerCallback getWebCallback() {
        // Returns a new anonymous callback on each call. Its methods forward to the window or its
        // presenter, looked up when each event arrives.
        return new ContentContainerCallback() {
            @Override
            public void onUrlChanged(WebView webView, String s) {
                window.getPresenter().onUrlChanged(webView, s);
                // The query is refreshed from the changed URL text plus the web view's current and
                // original URLs.
                window.updateSearchQuery(s, webView.getUrl(), webView.getOriginalUrl());
            }

            @Override
            public SearchWebHost.PictureViewListener getPictureViewCallback() {
                return window.getPictureViewerHelper();
            }

            @Override
            public boolean isCurrentWindow() {
                return window.isCurrentWindow();
            }

            @Override
            public void onTitleReceived(WebView webView, String title, boolean isSafe) {
                window.getPresenter().onTitleReceived(webView, title, isSafe);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return window.getPresenter().shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onWebEvent(WebView webView, int eventType, Object eventData) {
                int index = DEFAULT_INDEX;
                ContentWebView contentWebView = getMainContentWebView();
                // A HashMap payload is copied with web_view_id added before it goes to
                // SearchPreloadManager, so the presenter and WindowRestoreHelper still get the
                // original map. Any Throwable in this step is swallowed so that the rest of the
                // handler still runs.
                if (eventData instanceof HashMap) {
                    try {
                        HashMap<String, String> data = new HashMap<>((HashMap<String, String>) eventData);
                        data.put("web_view_id", String.valueOf(contentWebView.getID()));
                        SearchPreloadManager.getInstance().dispatchEvent(eventType, data);
                    } catch (Throwable e) {
                        // ignore
                    }
                } else {
                    SearchPreloadManager.getInstance().dispatchEvent(eventType, eventData);
                }
                window.getPresenter().onWebEvent(webView, eventType, eventData);
                // Event 20 passes its payload to WindowRestoreHelper.registerWindow, which keeps
                // only Map payloads holding a linkId.
                if (eventType == 20) {
                    WindowRestoreHelper.registerWindow(eventData,window);
                }
                if (window.addressBar != null) {
                    window.addressBar.onWebEvent(eventType);
                }
            }

            @Override
            public void refreshAddressBar() {
                final AddressBarPresenter presenter = window.addressBarPresenter;
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public void onPageFinished(String url) {
                // Page start and page finish both pass the main web view's title plus the URL
                // twice.
                window.updateSearchQuery(getMainContentWebView().getTitle(), url, url);
                window.onPageFinished(url);
            }

            @Override
            public void onPageStat(boolean isMainFrame, String url) {
                window.getPresenter().recordPageStat(isMainFrame, url, window.getCurUtPage());
            }

            @Override
            public void onProgressChanged(int progress) {
                window.updateLoadProgress(progress);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                window.updateSearchQuery(getMainContentWebView().getTitle(), url, url);
                window.onPageStarted(url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Builds an ErrorPageRunnable from the container, web view, error code and
                // description and hands it to ThreadManager.r with 2; failingUrl is not passed on.
                ThreadManager.r(
                        2,
                        new ErrorPageRunnable(SGIContentContainer.this, webView, errorCode, description));
            }

            @Override
            public void onResponseHeaders(HashMap<String, String> headers) {
                handleShareControl(SGIContentContainer.this, headers);
            }
        };
    }

    /**
     * Nothing happens unless the presenter is an SgiWindowCallback. Header values must equal
     * "enable" exactly, with case counting. Each header fires its own event, so share-control
     * alone triggers only onTakeOverShareEvent, while both headers trigger both events.
     */
    static void handleShareControl(SGIContentContainer container, HashMap<String, String> headerMapList) {
        if (headerMapList == null || headerMapList.isEmpty()) {
            return;
        }
        BaseSearchWebWindow currentWebWindow = container.window;
        if (currentWebWindow == null) {
            return;
        }
        SearchWebPresenter sgiWindowCallback = ((SGIWebWindow) currentWebWindow).getPresenter();
        if (sgiWindowCallback instanceof SgiWindowCallback) {
            boolean takeOverShare = "enable".equals(headerMapList.get("share-control"));
            boolean takeOverLongScreen = "enable".equals(headerMapList.get("share-control-web-long-pic"));
            if (takeOverShare) {
                ((SgiWindowCallback) sgiWindowCallback).onTakeOverShareEvent();
            }
            if (takeOverLongScreen) {
                ((SgiWindowCallback) sgiWindowCallback).onLongScreenShotEvent();
            }
        }
    }

    private CompassCallback getCompass() {
        // Returns a new anonymous Compass callback whose answers are read from preferences on
        // every call.
        return new CompassCallback() {
            @Override
            public boolean isParsEnabled() {
                // With AI search on, the container key, defaulting to false, decides; otherwise
                // the web window key, defaulting to true, decides.
                if(SgiSearchUrlHelper.isAiSearchEnabled()) {
                    return PrefsUtil.getBoolean("cms_sgi_container_pars_config", false);
                }
                return PrefsUtil.getBoolean("cms_sgi_web_window_pars_enable", true);
            }

            @Override
            public void onCompassEvent(ICompassWebView compassWebView, String url, boolean ignored, int reason) {
                // An ignored Compass event pauses SGI on the window; the reason code is not used.
                if(ignored) {
                    window.manualPauseSgi();
                }
            }

            @Override
            public boolean isCompassEnabled() {
                // This preference picks the branch in ensureMainWebView, so it only matters when a
                // web view is being created.
                return PrefsUtil.getBoolean("cms_sgi_web_window_compass_enable", true);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Map<String, String> getCustomStatData(String url) {
                String traceId = window.getPresenter().getTraceId();
                // The map holds only wv_traceid, taken from the presenter rather than from this
                // container's traceId field, whatever the url.
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("wv_traceid", traceId);
                return statMap;
            }
        };
    }

    public void onWindowStateChange(byte state) {
        // Reads the field directly, so unlike getMainContentWebView this never creates a web view.
        // Before creation or after release, the state change is dropped.
        if (mainWebView != null) {
            mainWebView.onWindowStateChange(state);
        }
    }
}
