package com.uc.compass.page;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.Objects;

/**
 * Implement the methods in this class to customize the interception behaviour of CompassWebView.
 */
public class CompassPageClient implements ICompassPage.IPageClient {

    /**
     * A hook method to render the corresponding response for request from webView.
     *
     * @param compassWebView is the webView which trigger intercept request
     * @param request        is the inited-webResourceRequest
     * @return the WebResourceResponse customized, example just from resource or custom-logical
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView compassWebView, WebResourceRequest request) {
        // Returning null means no interception, so the web view loads the request itself; override
        // to serve a custom response.
        return null;
    }

    /**
     * A hook method called once the webView has been created.
     *
     * @param compassWebView is the instance of {@link com.uc.compass.export.view.ICompassWebView}
     */
    @Override
    public void onWebViewCreated(ICompassWebView compassWebView) {
        // The result is discarded, so this call has no effect beyond a null-tolerant touch of the
        // argument.
        Objects.toString(compassWebView);
    }

    /**
     * Default does nothing; override to react to overscroll of the page.
     */
    @Override
    public void didOverscroll(ICompassPage page, int distanceX, int distanceY) {
    }
}
