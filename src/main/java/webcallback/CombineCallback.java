package webcallback;

import com.uc.webview.export.WebView;

import java.util.HashMap;

/**
 * A ContentContainerCallback that also takes the web client's own events (title, visited
 * history, load state, stat params). The container events it shares with them arrive under the
 * client's names: onWebEvent as onWebViewEvent, onTitleReceived as onReceivedTitle,
 * refreshAddressBar as onRefreshAddressBar.
 */
public abstract class CombineCallback extends ContentContainerCallback {

    public CombineCallback() {
    }

    @Override
    public void onWebEvent(WebView webView, int eventType, Object eventData) {
        onWebViewEvent(webView, eventType, eventData);
    }

    @Override
    public void onTitleReceived(WebView webView, String title, boolean isSafe) {
        onReceivedTitle(webView, title);
    }

    @Override
    public void refreshAddressBar() {
        onRefreshAddressBar();
    }

    public void onWebViewEvent(WebView webView, int type, Object result) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }

    public void onRefreshAddressBar() {
    }

    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    }

    public void onLoadStateChanged(boolean loading, String url) {
    }

    public void onStatParams(HashMap<String, String> params) {
    }
}
