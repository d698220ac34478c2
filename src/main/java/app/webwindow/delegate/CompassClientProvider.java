/*
 * Wraps whatever clients an optional delegate provider builds inside Compass-aware wrappers, so
 * engine events reach both the delegate's clients and the Compass client exposed by the client
 * source. Each create method asks the delegate first. It then hands that result, or null when
 * there is no delegate, to the wrapper along with the Compass view and the source. Page loads are
 * reported to the delegate before the Compass client.
 */
package app.webwindow.delegate;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class CompassClientProvider extends WebViewClientProvider {
    private final ICompassWebView compassView;
    private final CompassClientSource clientSource;
    private final WebViewClientProvider delegate;

    public CompassClientProvider(WebViewWrapper webView, ICompassWebView compassView,
                                 CompassClientSource clientSource, WebViewClientProvider delegate) {
        super(webView);
        this.compassView = compassView;
        this.clientSource = clientSource;
        this.delegate = delegate;
    }

    @Override
    public UCClient createUcClient() {
        UCClient client = delegate != null ? delegate.createUcClient() : null;
        return new DelegatingUCClient(compassView, client, clientSource);
    }

    @Override
    public WebChromeClient createChromeClient() {
        WebChromeClient client = delegate != null ? delegate.createChromeClient() : null;
        return new DelegatingWebChromeClient(compassView, client, clientSource);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
        WebViewClient webViewClient = delegate != null ? delegate.createWebViewClient(eventListener) : null;
        return new CompassWebViewClient(compassView, webViewClient, clientSource);
    }

    @Override
    public void onLoadUrl(String url) {
        if (delegate != null) {
            delegate.onLoadUrl(url);
        }
        // The Compass client is looked up on every load rather than stored, so a client set on the
        // source after construction still gets notified; a null source or client just skips this
        // step.
        if (clientSource != null && clientSource.getClient() != null) {
            clientSource.getClient().onWebViewLoading(compassView, url);
        }
    }
}
