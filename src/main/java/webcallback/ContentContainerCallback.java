package webcallback;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.webview.SearchWebHost;

import java.util.HashMap;

/**
 * The page events a ContentWebView hands to the container that holds it. Every event is a no-op
 * here; the forms the web view calls with extra arguments pass on to the shorter forms containers
 * override.
 */
public abstract class ContentContainerCallback implements SearchWebHost {

    public ContentContainerCallback() {
    }

    @Override
    public boolean isCurrentWindow() {
        return false;
    }

    @Override
    public SearchWebHost.PictureViewListener getPictureViewCallback() {
        return null;
    }

    @Override
    public void handleParams(HashMap<String, String> params) {
    }

    public void onWebViewCreated(View webView) {
    }

    public void onReady() {
    }

    public void onUrlChanged(WebView webView, String url) {
    }

    public void onPageStarted(WebView webView, String url) {
        onPageStarted(url, null);
    }

    public void onPageStarted(String url, Bitmap favicon) {
    }

    public void onIconReceived(String url, Bitmap icon) {
    }

    public void onPageFinished(WebView webView, String url, boolean successful) {
        onPageFinished(url);
    }

    public void onPageFinished(String url) {
    }

    public void onPageStat(boolean isMainFrame, String url) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public void onTitleReceived(WebView webView, String title, boolean isSafe) {
    }

    public boolean onShouldOverrideUrl(WebView webView, String url) {
        return shouldOverrideUrlLoading(webView, url);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public void onWebEvent(WebView webView, int eventType, Object eventData) {
    }

    public void onResponseHeaders(HashMap<String, String> headers) {
    }

    public void refreshAddressBar() {
    }

    /** The page was added to the visited history (the web view client's doUpdateVisitedHistory). */
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    }

    public void onScrollChanged(int scrollX, int scrollY) {
    }

    public void onOpenNewWindow(boolean newWindow, String url) {
    }
}
