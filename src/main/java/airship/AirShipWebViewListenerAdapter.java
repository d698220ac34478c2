/*
 * Gives every web view callback an empty or neutral default, so a subclass overrides only the
 * events it needs and inherits the rest. Notification callbacks do nothing. The three that return
 * a value give null for the intercepted response and the error page, and false for URL override.
 * The only state is the web view reference kept by setWebView, which none of the default callbacks
 * read.
 */
package airship;

import android.graphics.Bitmap;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.AirShipWebCallback;

public abstract class AirShipWebViewListenerAdapter implements AirShipWebCallback {
    private ICompassWebView webView;

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        // Null means the adapter supplies no response of its own for this request.
        return null;
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public String populateErrorPage(WebView cWebView, String url, int error_code, String description) {
        // Null means no error page markup is produced here.
        return null;
    }

    @Override
    public void onWindowVisibilityChanged(boolean visibility, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView cWebView, String url) {
        // False means the adapter claims no URL; a subclass overrides this to handle one itself.
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
    }

    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
    }

    public void setWebView(ICompassWebView webView) {
        // Only stores the reference; a later call replaces the earlier view.
        this.webView = webView;
    }

    @Override
    public void onPageFinished(ICompassWebView webView, String url) {
    }

    @Override
    public void onProgressChanged(ICompassWebView webView, int newProgress) {
    }

    @Override
    public void onReceivedError(ICompassWebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onWebViewLoading(ICompassWebView webView, String url) {
    }

    @Override
    public void onReceivedTitle(ICompassWebView webView, String title) {
    }

    @Override
    public void onWebViewEvent(ICompassWebView webView, int event, Object param) {
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void onReload() {
    }
}
