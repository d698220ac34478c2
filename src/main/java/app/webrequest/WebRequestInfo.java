/*
 * Adapts a WebResourceRequest to the RequestInfo2 interface by forwarding header, URL and
 * main-frame queries to the wrapped request unchanged.
 */
package app.webrequest;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;

import app.web.RequestInfo2;

import java.util.Map;

/**
 * 对 WebResourceRequest 的包装
 */
public class WebRequestInfo implements RequestInfo2 {

    private WebResourceRequest request;

    WebRequestInfo(WebResourceRequest request) {
        this.request = request;
    }

    /**
     * Public factory; the constructor is package-private, so outside code builds instances here.
     */
    public static WebRequestInfo of(WebResourceRequest request) {
        return new WebRequestInfo(request);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }
}
