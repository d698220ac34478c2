/*
 * Creates the three client objects for one web view, all sharing the same feature provider and
 * container, and routes URL loads through the provider's load feature. The superclass constructor
 * receives the container's web view, so the container must already hold one when this factory is
 * built.
 */
package webclient;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.searchweb.webview.client.WebViewClientImpl;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;

import webcallback.CompassCallback;
import webcontract.WebViewHost;

public class WebViewDelegateFactory extends WebViewClientProvider {

    private WebViewFeatureProvider featureProvider;
    private Context appContext;
    private WebViewHost webViewContainer;
    private CompassCallback compassDelegate;

    public WebViewDelegateFactory(Context appContext, WebViewHost webViewContainer, CompassCallback delegate, WebViewFeatureProvider featureProvider) {
        super(webViewContainer.getWebView());
        this.webViewContainer = webViewContainer;
        this.featureProvider = featureProvider;
        this.compassDelegate = delegate;
        this.appContext = appContext;
    }

    @Override
    public UCClient createUCClient() {
        return new WebViewUCClient(appContext, featureProvider, webViewContainer);
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebViewChromeClient(appContext, featureProvider, webViewContainer);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        // Only this client gets the compass callback and the event listener handed in by the
        // superclass.
        return new WebViewClientImpl(appContext, featureProvider, webViewContainer, compassDelegate, webViewEventListener);
    }

    @Override
    public void loadUrl(String url) {
        // Loads go through the load feature's URL loader instead of the web view, and the web view
        // is read from the container at each call.
        featureProvider.getLoadFeature().getUrlLoader().loadUrl(null, webViewContainer.getWebView(), url);
    }
}
