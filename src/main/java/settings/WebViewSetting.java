package settings;

import android.view.View;

import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

/**
 * Per-view switches of a wrapped web view. The engine settings (zoom, text zoom, cache) go to the
 * view's WebSettings; the browser-side switches (extra features, long press, scroll bar, navigation
 * gestures) are kept here for the wrapper to read.
 */
public class WebViewSetting {
    private final WebView webView;
    private boolean enabled = true;
    private boolean featureEnabled = true;
    private boolean longClickEnabled = true;
    private boolean navigationGesturesForbidden;

    public WebViewSetting(WebView webView) {
        this.webView = webView;
    }

    /** Turns the browser's own handling (menus, injected features) of this view on or off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    public boolean isFeatureEnabled() {
        return enabled && featureEnabled;
    }

    public void setLongClickEnabled(boolean enabled) {
        this.longClickEnabled = enabled;
        webView.setLongClickable(enabled);
    }

    public boolean isLongClickEnabled() {
        return longClickEnabled;
    }

    public void setScrollbarEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    /** Lets the view (and its engine view) show the over-scroll glow/bounce at the edges, or not. */
    public void setOverscrollEnabled(boolean enabled) {
        int mode = enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER;
        webView.setOverScrollMode(mode);
        View core = webView.getCoreView();
        if (core != null) {
            core.setOverScrollMode(mode);
        }
    }

    public void setCacheEnabled(boolean enabled) {
        View core = webView.getCoreView();
        if (core instanceof android.webkit.WebView) {
            ((android.webkit.WebView) core).getSettings().setCacheMode(enabled
                    ? android.webkit.WebSettings.LOAD_DEFAULT : android.webkit.WebSettings.LOAD_NO_CACHE);
        }
    }

    public void setSupportZoom(boolean support) {
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setSupportZoom(support);
        }
    }

    public void setTextZoom(int textZoom) {
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setTextZoom(textZoom);
        }
    }

    public void forbidBrowserNavigationGestures(boolean forbid) {
        this.navigationGesturesForbidden = forbid;
    }
}
