/*
 * Copies search page context into outgoing resource requests. The delegate registered in onInit
 * skips requests that are not of resource type "0" or whose URL is not a network URL. For the
 * rest, it reads the WebView's PageState2 from QualityTracker by hashCode(). Unless that state is
 * missing or excluded, it writes the state's own extra-info entries, a fixed business ID and the
 * origin URL into the request.
 */
package network.interceptor;

import android.text.TextUtils;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;
import app.webevent.QualityTracker;
import pagestate.PageState2;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ThirdPartySearchInterceptor extends OnceInitializer {

    private BaseNetworkDelegate listener = new BaseNetworkDelegate() {
        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
        }

        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
            String url = requestData.getUrl();
            if (!isResourceRequest(requestData) || !URLUtil.isNetworkUrl(url)) {
                return;
            }
            int id = webView.hashCode();
            PageState2 state = QualityTracker.getInstance().getInfo(id);
            if (state == null || state.isExcluded()) {
                return;
            }
            HashMap< String, String > map = state.getExtraInfo();
            if (map != null) {
                // Every entry of the state's map is copied as is. The fixed ID and origin URL are
                // written after these entries, so they are the last values set for their keys.
                for (Map.Entry<String, String> item : map.entrySet()) {
                    requestData.setExtraInfo(item.getKey(), item.getValue());
                }
            }
            requestData.setExtraInfo("uc-biz-bid", "qk_search_third");
            String originURL = state.getOriginUrl();
            // Only the length is capped here, at 1,024 characters. The value is not trimmed or
            // stripped of line breaks, and a null origin URL is passed on as null.
            if (originURL != null && originURL.length() > 1024) {
                originURL = originURL.substring(0, 1024);
            }
            requestData.setExtraInfo("uc-biz-sm_ourl", originURL);
            Objects.toString(requestData.getExtraInfo());
        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> headers) {
        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
        }

        private boolean isResourceRequest(INetworkDelegate.IRequestData data) {
            return data != null  && data.getExtraInfo() != null &&
                    !data.getExtraInfo().isEmpty() && TextUtils.equals("0", data.getExtraInfo().get("uc-res-type"));
        }
    };


    @Override
    public void onInit() {
        DelegateRegistry.registerDelegate(listener, BaseNetworkDelegate.class);
    }
}
