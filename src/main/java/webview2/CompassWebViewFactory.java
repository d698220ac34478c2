/*
 * Provides the clients for an AirShipView, with the base class built from the view's web view.
 * Each create method returns a new UC, Chrome or WebView client sharing the same context, feature
 * host and view, and URL changes are passed to the view's onTextSelected.
 */
package webview2;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.airship.widget.webview.client.WebViewClientImpl;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;

public class CompassWebViewFactory extends WebViewClientProvider {

    private Context context;
    private WebViewFeatureHost featureHost;
    private AirShipView compassWebView;

    public CompassWebViewFactory(Context context, AirShipView compassWebView2, WebViewFeatureHost featureHost) {
        // Dereferences compassWebView2 before any field is set, so a null view fails here.
        super(compassWebView2.getWebView());
        compassWebView = compassWebView2;
        this.featureHost = featureHost;
        this.context = context;
    }

    @Override
    public UCClient createUcClient() {
        return new CompassUcClient(context, featureHost, compassWebView);
    }

    @Override
    public WebChromeClient createChromeClient() {
        return new CompassChromeClient(context, featureHost, compassWebView);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener listener) {
        // Only the WebViewClient receives the listener; the UC and Chrome clients take none.
        return new WebViewClientImpl(context, featureHost, compassWebView, listener);
    }

    @Override
    public void onUrlChanged(String url) {
        compassWebView.onTextSelected(url);
    }
}
