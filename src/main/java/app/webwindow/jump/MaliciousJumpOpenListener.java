/*
 * Handles the toast's visit action for a blocked jump. When a callback, web view and request are
 * all present, it loads the blocked request's URL in that view. In every case it records a
 * continue action for the page URL.
 */
package app.webwindow.jump;

import android.view.View;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.alrivik.feature.adblock.AdBlockManager;

public final class MaliciousJumpOpenListener implements View.OnClickListener {
    public final MaliciousJumpInterceptor.InterceptCallback callback;
    public final WebView webView;
    public final WebResourceRequest request;
    public final String url;

    public MaliciousJumpOpenListener(MaliciousJumpInterceptor.InterceptCallback callback, WebView webView, WebResourceRequest request, String url) {
        this.callback = callback;
        this.webView = webView;
        this.request = request;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        MaliciousJumpInterceptor.InterceptCallback callback = this.callback;

        // A null callback skips the load even when the view and request exist; the callback is
        // only checked here, never called.
        if (callback != null) {

            WebView view = this.webView;

            if (view != null) {

                WebResourceRequest request = this.request;

                if (request != null) {
                    view.loadUrl(request.getUrl().toString());
                }
            }
        }

        AdBlockManager.recordAction(this.url, "continue");
    }
}
