/*
 * Wraps an AirShip window as a web video container, giving a web media player access to the
 * window's WebView, events and full-screen handling. The constructor builds one full-screen
 * handler that holds the window weakly, and one player-params object bound to that handler and the
 * window's ID. The getters return these shared objects. reload() either reloads the page, or
 * reloads a preloaded prediction URL with its predict flag removed, and records stats along the
 * way.
 */
package app.airship.video;

import android.content.pm.ActivityInfo;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.airship.Contract;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.video.web.IWebVideoContainer;
import com.alrivik.feature.video.web.VideoContainerTouchListener;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.searchweb.SearchUrlHelper;
import app.fentador.BingHeaderBlocker;

public class WebAirShipVideoContainer implements IWebVideoContainer {
    Contract.AirShipWindowView airShipWindow;
    AirShipHost containerHost;

    // 以下是web类的一些代理类
    private WebFullScreenHandler fullScreenHandler;
    private WebPlayerStateListener playerStateListener;

    WebAirShipVideoContainer(Contract.AirShipWindowView airShipWindow, AirShipHost containerHost) {
        this.airShipWindow = airShipWindow;
        this.containerHost = containerHost;
        // The handler wraps the window, not this container, so full-screen callbacks go straight
        // to the window; the weak reference does not keep the window alive.
        fullScreenHandler = new WebFullScreenHandler(airShipWindow);
        // Built after the handler so it can take it; every player report will carry the window's
        // ID.
        playerStateListener = new WebPlayerStateListener(fullScreenHandler, airShipWindow.getID());
    }

    @Override
    public IVideoContainer getVideoContainer() {
        return this;
    }

    @Override
    public IVideoContainer.ContainerType getVideoContainerType() {
        return IVideoContainer.ContainerType.WEB;
    }

    @Override
    public boolean isCanInitVideoTouchListener() {
        return airShipWindow.isCanInitVideoTouchListener();
    }

    @Override
    public void reload() {
        WebViewWrapper webView = getWebView();
        // With no WebView there is nothing to reload, so the call returns quietly.
        if (webView == null) {
            return;
        }
        if (webView.getUrl() != null) {
            // URLs flagged by the Bing header blocker are never reloaded here.
            if (BingHeaderBlocker.shouldBlockBingHeader(webView.getUrl())) {
                return;
            }
        }
        boolean succeed = false;
        // The remote switch fix_preload_page_reloading defaults to 1 (on); only when it is on and
        // the view was preloaded do prediction URLs get the special path.
        if (CDParamsService.getInstance().getIntValue("fix_preload_page_reloading", 1) == 1 &&
            webView.isPreloaded()) {
            String url = webView.getUrl();
            if (SearchUrlHelper.isPredictUrl(url)) {
                try {
                    webView.stopLoading();
                    if (url != null) {
                        try {
                            // Removes only the literal "&predict=1"; for example
                            // ?q=cat&predict=1&x=2 becomes ?q=cat&x=2, but a leading ?predict=1 is
                            // left as it is.
                            url = url.replace("&" + "predict" + "=1", "");
                        } catch (Exception ignored) {
                        }
                    }
                    // An exception from stopLoading or loadUrl leaves succeed false, so control
                    // falls through to the plain reload below.
                    webView.loadUrl(url);
                    succeed = true;
                } catch (Exception e) {
                }
                if (succeed) {
                    try {
                        StatAgent.onEvent("search_perf", "fixreload");
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Plain reload path; afterwards a search-engine URL that still carries predict=1 is logged
        // along with the URL.
        if (!succeed) {
            webView.reload();
            String url = webView.getUrl();
            if (url != null && SearchEngineChecker.isSearchEngineUrl(url) && url.contains("predict=1")) {
                HashMap<String, String> fieldMap = new HashMap<>();
                fieldMap.put("url", url);
                StatAgent.onEventWithArgs("search_perf", "reloadpage", fieldMap);
            }
        }
    }

    @Override
    public WebViewWrapper getWebView() {
        // Assumes the host's content view is an AirShipView; any other view type throws
        // ClassCastException.
        AirShipView webAirShipView = (AirShipView) containerHost.getContentView().getView();
        return webAirShipView.getWebView();
    }

    @Override
    public WebMediaPlayer.WebFullScreenListener getWebMediaPlayerFullScreenHandler() {
        // Returns the handler shared with the player params, so both report to the same window.
        if (fullScreenHandler != null) {
            return fullScreenHandler;
        }
        return new WebFullScreenHandler(airShipWindow);
    }

    @Override
    public VideoContainerTouchListener getVideoContainerTouchListener() {
        return airShipWindow.getVideoContainerTouchListener();
    }

    @Override
    public IVideoContainer.VideoFullScreenKeyEvent getVideoFullScreenKeyEvent() {
        return airShipWindow.getVideoFullScreenKeyEvent();
    }

    @Override
    public IVideoContainer.VideoEvent getVideoEvent() {
        return airShipWindow.getVideoEvent();
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen, int orientation) {
        ((AirShipWindow) airShipWindow).onFullScreenChanged(isFullScreen, orientation);
    }

    @Override
    public WebMediaPlayer.AbstractWebPlayerParams getWebPlayerParams(WebMediaPlayer.WebFullScreenListener fullscreenListener) {
        // Returns the params built in the constructor, which are already tied to the shared
        // full-screen handler and the window's ID.
        if (playerStateListener != null) {
            return playerStateListener;
        }
        return new WebPlayerStateListener(fullScreenHandler, airShipWindow.getID());
    }

    /**
     * Player parameters that name the owning window by its ID and as a web-window type; the
     * full-screen listener goes to the base class.
     */
    private static class WebPlayerStateListener extends WebMediaPlayer.AbstractWebPlayerParams {
        private int viewId;

        WebPlayerStateListener(WebMediaPlayer.WebFullScreenListener fullscreenListener, int id) {
            super(fullscreenListener);
            this.viewId = id;
        }

        @Override
        public int getWindowId() {
            return viewId;
        }

        @Override
        public int getWindowType() {
            return WebWindowParams.WINDOW_TYPE;
        }
    }

    /**
     * Relays the web player's full-screen changes to the window. Because it holds the window
     * weakly, each callback first checks the reference and does nothing once the window has been
     * collected.
     */
    private static class WebFullScreenHandler implements WebMediaPlayer.WebFullScreenListener {
        WeakReference<IVideoContainer> containerRef;

        WebFullScreenHandler(IVideoContainer container) {
            containerRef = new WeakReference<>(container);
        }


        @Override
        public void updateFullScreenState(boolean inFullScreenState, boolean isLandscape) {
            IVideoContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            // The landscape flag picks a sensor-driven orientation: true gives
            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE and false gives
            // SCREEN_ORIENTATION_SENSOR_PORTRAIT.
            container.onFullScreenChanged(inFullScreenState, isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // Only when leaving full screen, and only if the referenced object is an
            // AirShipWindow, is the window's pending callback consumed with no replacement.
            if (!inFullScreenState && container instanceof AirShipWindow) {
                ((AirShipWindow) container).consumePendingCallback(inFullScreenState, null);
            }
        }

        @Override
        public void setValueCallback(boolean inFullScreenState, int screenOrientation, ValueCallback<Object> callback) {
            IVideoContainer container = containerRef.get();
            if (container == null) {
                return;
            }
            // Passes the player's own orientation through unchanged, then hands the callback to
            // the window; this cast has no instanceof check, so the container must be an
            // AirShipWindow.
            container.onFullScreenChanged(inFullScreenState, screenOrientation);
            ((AirShipWindow) container).consumePendingCallback(inFullScreenState, callback);
        }
    }
}
