/*
 * Static helpers for web page read mode. They push theme and text-size settings into a WebWindow's
 * browser view, recognise read-mode pages and windows, and keep the last read-mode URL in a static
 * field. applyTheme and applyTextZoom ignore windows of any other type, though applyTextZoom still
 * saves the size.
 */
package reader.display;

import android.text.TextUtils;

import com.alrivik.startup.impl.NoopValueCallback;
import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import statusbar.StatusBarController;

public class ReaderWebViewHelper {
    /**
     * Starts as an empty string and changes only through setLastUrl.
     */
    private static String lastUrl = "";

    /**
     * Runs themeJs first when it is present. It then colors the web view and status bar with
     * bgColor and switches the page theme by script.
     */
    public static void applyTheme(int bgColor, boolean nightMode, String themeJs, AbsWindow window) {
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            if (!TextUtils.isEmpty(themeJs)) {
                webWindow.evaluateJavascript(themeJs, new NoopValueCallback());
            }
            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                WebView webView = webWindow.getWebView().getBrowserWebView();
                webView.setBackgroundColor(bgColor);
                ((BrowserWebViewEx) webView).setMaskColor(0);
                // Both scripts do nothing on pages that lack the theme or transparency objects,
                // and both turn transparent mode off; they differ only in the theme name passed.
                String script = nightMode
                        ? ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('NightMode'); })();;(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();"
                        : ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();;(function(){ if (!window.$UCBrowser_TransparentMode) return; window.$UCBrowser_TransparentMode.turnOffTransparentMode(); })();";
                webWindow.evaluateJavascript(script, new NoopValueCallback());
            }
            StatusBarController statusBarController = webWindow.getStatusBarParam();
            if (statusBarController != null) {
                statusBarController.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Maps slider progress to a text zoom: 25 gives 80 + 25*20/50 = 90 %, and 75 gives 100 +
     * 25*60/50 = 130 %. Integer division truncates, and values outside 0..100 are not clamped.
     */
    public static void applyTextZoom(int progress, AbsWindow window) {
        // progress 0..50 maps to 80..100 %, 50..100 maps to 100..160 %
        int zoom = progress <= 50
                ? 80 + (progress * 20 / 50)
                : 100 + ((progress - 50) * 60 / 50);
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null) {
                WebSettings settings = webWindow.getWebView().getBrowserWebView().getSettings();
                if (settings == null) {
                    // Returning here when there are no settings also skips saving the progress
                    // below.
                    return;
                }
                settings.setTextZoom(zoom);
            }
        }
        // Queued on ThreadManager so the preference write happens off this call. A non-WebWindow
        // still has its progress saved.
        ThreadManager.execute(new FontSizeTask(progress));
    }

    public static String getLastUrl() {
        return lastUrl;
    }

    /** Same as {@link #getLastUrl()}: the url of the page last shown in read mode. */
    public static String getCurrentUrl() {
        return getLastUrl();
    }

    /**
     * Matches only when the read_model query value equals a fixed token. The contains check avoids
     * parsing URLs that lack that text.
     */
    public static boolean isReadModelUrl(String url) {
        return url != null
                && url.contains("read_model")
                && TextUtils.equals(URLUtil.getParam(url, "read_model"), "24e1ba41d2c7e22c528f87a85694d16b");
    }

    /**
     * A read-mode window is a WebWindow with the fixed reader title whose current or original URL
     * is a read-mode URL, or whose current URL is about:blank.
     */
    public static boolean isReadModelWindow(AbsWindow window) {
        return window instanceof WebWindow
                && TextUtils.equals(((WebWindow) window).getTitle(), "UCReader")
                && (isReadModelUrl(((WebWindow) window).getUrl())
                || isReadModelUrl(((WebWindow) window).getOriginalUrl())
                || "about:blank".equals(((WebWindow) window).getUrl()));
    }

    /**
     * Sets the value returned by both getLastUrl and getCurrentUrl; null is stored as given.
     */
    public static void setLastUrl(String url) {
        lastUrl = url;
    }
}
