/*
 * Registers one network delegate with DelegateRegistry when PLWSwitches allows web response
 * notification, and does nothing otherwise. Of the delegate's callbacks, only onResponseReceived
 * acts. It keeps responses whose extra info marks uc-res-type as 0 and carries a uc-exwv-id. It
 * then offers each one to ConnectorManager and passes any it does not claim to
 * WebServiceTaskManager.
 */
package app.web.network;

import android.text.TextUtils;

import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.application.pelvedor.webtask.WebServiceTaskManager;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;

public class WebNetworkMonitor {
    private final BaseNetworkDelegate networkListener = new BaseNetworkDelegate() {

        @Override
        public void onCompleted(WebView webView, String s, Map<String, String> map) {

        }

        @Override
        public void onError(WebView webView, String url, int code, Map<String, String> map) {
            if (map != null) {
                map.toString();
            }
        }

        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {

        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
            if (responseData == null)
                return;
            if (responseData.getExtraInfo() == null)
                return;
            if (responseData.getExtraInfo() != null && !responseData.getExtraInfo().isEmpty()) {
                // A missing uc-res-type entry reads as null, which TextUtils.equals never matches
                // with "0", so such responses are dropped here.
                boolean isCdp = TextUtils.equals("0", (CharSequence) responseData.getExtraInfo().get("uc-res-type"));
                if (!isCdp)
                    return;
                String id = responseData.getExtraInfo().get("uc-exwv-id");
                if (TextUtils.isEmpty(id))
                    return;
                // Prefers the origin URL from extra info, and falls back to the response's own URL
                // when that entry is empty or missing.
                String url = responseData.getExtraInfo().get("uc-origin-url");
                if (TextUtils.isEmpty(url))
                    url = responseData.getUrl();
                int statusCode = responseData.getStatusCode();
                // Taken from the uc-response-code entry, or an empty string when that entry is
                // absent.
                String appid = (responseData.getExtraInfo().get("uc-response-code") != null) ? (String) responseData.getExtraInfo().get("uc-response-code") : "";
                // A true result means ConnectorManager consumed the response, so
                // WebServiceTaskManager only receives responses it declined.
                if (ConnectorManager.getInstance().onResponse(id, responseData, url, statusCode, appid))
                    return;
                WebServiceTaskManager.getInstance().dispatchResponse(id, responseData, url, statusCode, appid);
            }
        }

    };

    private WebNetworkMonitor() {
    }

    /**
     * The instance is created when InstanceHolder is first initialized, which happens on the first
     * getInstance call.
     */
    public static WebNetworkMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void register() {
        if (PLWSwitches.isNotifyWebResponseEnabled()) {
            DelegateRegistry.registerDelegate(networkListener, BaseNetworkDelegate.class);
        }
    }

    private static class InstanceHolder {
        private static final WebNetworkMonitor instance = new WebNetworkMonitor();
    }
}
