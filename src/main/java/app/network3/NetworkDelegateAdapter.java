/*
 * Gives every request, response, completion and error hook an empty body, with and without a
 * WebView argument. Subclasses can then override just the hooks they need; anything not overridden
 * does nothing.
 */
package app.network3;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;

public class NetworkDelegateAdapter extends BaseNetworkDelegate {


    @Override
    public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {

    }

    @Override
    public void onBeforeSendRequest(INetworkDelegate.IRequestData requestData) {

    }

    @Override
    public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {

    }

    @Override
    public void onResponseReceived(INetworkDelegate.IResponseData responseData) {

    }

    @Override
    public void onCompleted(WebView webView, String url, Map<String, String> responseHeaders) {

    }

    @Override
    public void onCompleted(String url, Map<String, String> responseHeaders) {

    }

    @Override
    public void onError(WebView webView, String url, int errorCode, Map<String, String> responseHeaders) {

    }

    @Override
    public void onError(String url, int errorCode, Map<String, String> responseHeaders) {

    }
}
