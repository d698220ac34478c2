package app.airship.webview;

import android.content.Context;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;
import com.alrivik.feature.airship.widget.webview.AirShipPresenterImpl;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;

/**
 * The clients of an AirShip content web view: URL loads are first shown to the AirShip view (which
 * passes them to its web callback); the chrome and UC clients are the plain defaults. GUESS: the
 * tree shows only the constructor, so this is the plainest provider that routes the view's own hook.
 */
public class AirShipWebViewCallback extends WebViewClientProvider {
    private final Context context;
    private final AirShipContentWebView webView;
    private final AirShipPresenterImpl presenter;

    public AirShipWebViewCallback(Context context, AirShipContentWebView webView, AirShipPresenterImpl presenter) {
        super(webView);
        this.context = context;
        this.webView = webView;
        this.presenter = presenter;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webView.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
