/*
 * Routes page translation through network traffic. When onInit runs, it registers a
 * BaseNetworkDelegate with DelegateRegistry. That delegate passes each outgoing request and each
 * received response, together with its WebView, to a single TranslateNetworkDelegate. The
 * completion and error callbacks do nothing.
 */
package network.interceptor;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.alrivik.feature.pagetranslate.TranslateNetworkDelegate;

import java.util.Map;
import java.util.Objects;

public class PageTranslateInterceptor extends OnceInitializer {

    /**
     * One translator is created per interceptor and is shared by the request and response
     * callbacks, so any state it keeps covers every WebView the delegate sees.
     */
    private TranslateNetworkDelegate pageTranslator = new TranslateNetworkDelegate();

    private BaseNetworkDelegate listener = new BaseNetworkDelegate() {

        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
            Objects.toString(requestData);
            pageTranslator.handleRequest(webView, requestData);
        }

        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> headers) {
        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
            Objects.toString(responseData);
            pageTranslator.handleResponse(webView, responseData);
        }
    };

    @Override
    public void onInit() {
        DelegateRegistry.registerDelegate(listener, BaseNetworkDelegate.class);
    }
}
