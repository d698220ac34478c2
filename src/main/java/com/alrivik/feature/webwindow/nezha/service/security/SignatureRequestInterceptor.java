/*
 * Hooks a network delegate into WebView requests once, when onInit registers it. Before each
 * request is sent, it passes the URL to UrlSignatureHelper.signUrlWithConfig together with an
 * adapter around the request. Through the adapter the helper can check for an existing signature
 * header and set headers on the live request. The completion, error and response callbacks do
 * nothing.
 */
package com.alrivik.feature.webwindow.nezha.service.security;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;
import net.rendarix.UrlSignatureHelper;
import stringutil.StringHelper;

import java.util.Map;

public class SignatureRequestInterceptor extends OnceInitializer {
    private final BaseNetworkDelegate networkListener = new BaseNetworkDelegate() {
        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData iRequestData) {
            final INetworkDelegate.IRequestData request = iRequestData;
            UrlSignatureHelper.signUrlWithConfig(iRequestData.getUrl(), new UrlSignatureHelper.SignatureRequest() {
                @Override
                public boolean hasSignHeader() {
                    if (request != null) {
                        Map<String, String> headers = request.getHeaders();
                        if (headers != null) {
                            // A request is treated as already signed only when this header is
                            // present and not blank. If the request or its header map is null, the
                            // answer is false.
                            String sign = headers.get("clt-acs-sign");
                            return StringHelper.isNotBlank(sign);
                        }
                    }
                    return false;
                }

                @Override
                public void setHeader(String key, String value) {
                    if (request != null) {
                        request.setHeader(key, value);
                    }
                }
            });
        }

        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
        }

        @Override
        public void onError(WebView webView, String url, int errorCode, Map<String, String> headers) {
        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
        }
    };

    @Override
    public void onInit() {
        DelegateRegistry.registerDelegate(networkListener, BaseNetworkDelegate.class);
    }
}
