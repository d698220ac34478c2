package navigation;

import android.content.Context;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

/**
 * Navigations to urls that are not web urls (the web clients pass them here before handing them
 * to another app): a local file page going to another local file stays in the web view. A web
 * page never opens a local file this way.
 */
public class UrlNavigationHandler {

    private final Context context;

    public UrlNavigationHandler(Context context) {
        this.context = context;
    }

    /**
     * @param backUrl the url the window goes back to
     * @return whether the navigation was handled here (loaded in the web view)
     */
    public boolean handleNavigation(WebView webView, String url, String backUrl) {
        if (webView == null || TextUtils.isEmpty(url) || !url.startsWith("file:")) {
            return false;
        }
        String pageUrl = webView.getUrl();
        if (pageUrl == null || !pageUrl.startsWith("file:")) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }
}
