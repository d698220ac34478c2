/*
 * Tags outgoing resource requests with the page's origin URL and jump count. The delegate
 * registered in onInit acts only on requests whose extra info marks the resource type as "0" and
 * whose URL is a network URL. It first reports the URL to WebViewRecordCache, then reads the
 * WebView's PageState2 by hashCode(). It writes both values unless the state is missing, has no
 * origin URL or is excluded.
 */
package network.interceptor;

import android.text.TextUtils;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;
import app.webevent.WebViewRecordCache;
import pagestate.PageState2;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;
import java.util.Objects;

public class RawUrlInterceptor extends OnceInitializer {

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
            // Called before getInfo, so the lookup below runs only after the cache has been told
            // about this request's URL.
            WebViewRecordCache.getInstance().onPageUrlChanged(webView, url);
            PageState2 state = WebViewRecordCache.getInstance().getInfo(id);
            if (state == null || TextUtils.isEmpty(state.getOriginUrl()) || state.isExcluded()) {
                return;
            }
            // 去掉换行与空字符，并限制长度为 1024
            String rawUrl = state.getOriginUrl();
            // Example: a 1,030-character origin URL containing one "\r\n" pair becomes 1,028
            // characters after cleaning and is then cut to its first 1,024. Trimming happens
            // before the removals.
            rawUrl = rawUrl.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\0", "");
            if (rawUrl != null && rawUrl.length() > 1024) {
                rawUrl = rawUrl.substring(0, 1024);
            }
            requestData.setExtraInfo("uc-biz-rawurl", rawUrl);
            // The jump count is sent as its decimal string form.
            requestData.setExtraInfo("uc-biz-jump_num", String.valueOf(state.getJumpNum()));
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
