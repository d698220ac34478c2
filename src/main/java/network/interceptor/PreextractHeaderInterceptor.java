/*
 * Rewrites request and response headers according to instructions carried in each transfer's
 * extra-info map. After onInit registers the delegate, each outgoing request loses the header
 * names listed under the delete key. Each response is checked for an auth token, and headers are
 * written onto it only if that token decrypts to five segments and has not expired. A missing map,
 * an empty token or a failed check leaves the response untouched.
 */
package network.interceptor;

import android.text.TextUtils;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

import com.uc.encrypt.EncryptHelper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PreextractHeaderInterceptor extends OnceInitializer {

    /**
     * All of these are keys read from extra-info maps except HEADER_PREEXTRACT_EXTRA_INFO, which
     * is the name of the response header that injectExtraInfo writes.
     */
    private static final String HEADER_PREEXTRACT_AUTH_TOKEN = "uc-preextract-auth-token";
    private static final String HEADER_PREEXTRACT_REQUIRE_EXTRA_INFO = "uc-preextract-require-extra-info";
    private static final String HEADER_PREEXTRACT_EXTRA_INFO = "uc-preextract-extra-info";
    private static final String HEADER_PREEXTRACT_EXTRA_RSP_HEADERS = "uc-preextract-extra-rsp-headers";
    private static final String HEADER_PREEXTRACT_DEL_HEADERS = "uc-preextract-del-headers";

    private BaseNetworkDelegate listener = new BaseNetworkDelegate() {
        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
        }

        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
            delReqHeaders(requestData);
        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
            injectHeaders(responseData);
        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> headers) {
        }
    };

    /**
     * Returns early on a null extra-info map, an empty token or a token that fails
     * isAuthTokenValid. The two injections after the check are independent, so either, both or
     * neither may run.
     */
    private void injectHeaders(INetworkDelegate.IResponseData responseData) {
        responseData.getUrl();

        final Map<String, String> extraInfo = responseData.getExtraInfo();
        if (extraInfo == null) {
            return;
        }

        String authToken = extraInfo.get(HEADER_PREEXTRACT_AUTH_TOKEN);
        if (TextUtils.isEmpty(authToken)) {
            return;
        }

        boolean isValid = isAuthTokenValid(authToken);
        if (!isValid) {
            return;
        }

        String fastHeaders = extraInfo.get(HEADER_PREEXTRACT_REQUIRE_EXTRA_INFO);
        if (!TextUtils.isEmpty(fastHeaders)) {
            injectExtraInfo(fastHeaders, extraInfo, responseData);
        }

        String rspHeaders = extraInfo.get(HEADER_PREEXTRACT_EXTRA_RSP_HEADERS);
        if (!TextUtils.isEmpty(rspHeaders)) {
            injectRspHeaders(responseData, rspHeaders);
        }
    }

    // 解密后的令牌由五段以 "$$" 连接而成，其中第四段为时间戳，第五段为有效时长
    private String[] parseAuthToken(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return null;
        }
        String decrypted = EncryptHelper.decrypt(authToken);
        if (TextUtils.isEmpty(decrypted)) {
            return null;
        }
        // String.split drops trailing empty strings, so a decrypted value ending in "$$" (an empty
        // fifth segment) yields four parts and is rejected. A sixth segment is also rejected.
        String[] parts = decrypted.split("\\$\\$");
        if (parts == null || parts.length != 5) {
            return null;
        }
        return parts;
    }

    /**
     * The token is valid while the current time is before timestamp + ttl; both are milliseconds
     * because they are compared with System.currentTimeMillis(). Example: timestamp 1,000,000 and
     * ttl 60,000 give a deadline of 1,060,000, so the token passes at 1,059,999 and fails at
     * 1,060,000.
     */
    private boolean isAuthTokenValid(String authToken) {
        String[] parts = parseAuthToken(authToken);
        if (parts == null || parts.length != 5) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String timestampStr = parts[3];
        String ttlStr = parts[4];
        if (TextUtils.isEmpty(ttlStr) || TextUtils.isEmpty(timestampStr)) {
            return false;
        }
        // If the timestamp does not parse, ttl is never parsed and both stay 0, so the check
        // fails. If only ttl fails to parse, the token stays valid only until the timestamp
        // itself.
        long timestamp = 0L;
        long ttl = 0L;
        try {
            timestamp = Long.parseLong(timestampStr);
            try {
                ttl = Long.parseLong(ttlStr);
            } catch (NumberFormatException e) {
                // 有效时长无法解析时按 0 处理
            }
        } catch (NumberFormatException e) {
            // 时间戳无法解析时按 0 处理
        }
        return currentTimeMillis < timestamp + ttl;
    }

    /**
     * Looks up each non-empty key from the comma-separated list in the same extra-info map and
     * keeps it only if its value is non-empty. Keys are not trimmed. Example: the list "a,,b,a"
     * with a=1 and no b produces "a:1". If no key survives, no header is set.
     */
    private void injectExtraInfo(String extraInfoKeys, Map<String, String> extraInfoMap, INetworkDelegate.IResponseData responseData) {
        responseData.getUrl();
        String[] keys = extraInfoKeys.split(",");
        if (null == keys) {
            return;
        }
        final HashMap<String, String> fastMap = new HashMap<>();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = extraInfoMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            fastMap.put(key, value);
        }
        if (fastMap.isEmpty()) {
            return;
        }
        // k1:v1,k2:v2
        StringBuilder headerValue = new StringBuilder();
        // Pairs come out in HashMap iteration order, which need not match the order of the key
        // list.
        for (Map.Entry<String, String> entry : fastMap.entrySet()) {
            if (headerValue.length() > 0) {
                headerValue.append(",");
            }
            headerValue.append(entry.getKey()).append(":").append(entry.getValue());
        }
        responseData.setHeader(HEADER_PREEXTRACT_EXTRA_INFO, headerValue.toString());
    }

    /**
     * Each "^"-separated entry must split on ":" into exactly two non-empty parts, so a value
     * containing a colon, such as a URL with a scheme, is skipped. Example: "a:1^b:2:3^c:" sets
     * only a=1.
     */
    private void injectRspHeaders(INetworkDelegate.IResponseData responseData, String rspHeaders) {
        Objects.toString(responseData.getHeaders());
        responseData.getUrl();

        String[] rspHeaderItems = rspHeaders.split("\\^");
        if (null == rspHeaderItems) {
            return;
        }

        //k1:v1^k2:v2
        for (String rspHeaderItem : rspHeaderItems) {
            if (TextUtils.isEmpty(rspHeaderItem)) {
                continue;
            }

            String[] rspHeader = rspHeaderItem.split(":");
            if (null == rspHeader || rspHeader.length != 2) {
                continue;
            }

            String key = rspHeader[0];
            String value = rspHeader[1];
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            responseData.setHeader(key, value);
        }

        Objects.toString(responseData.getHeaders());
        responseData.getUrl();
    }

    /**
     * Nothing changes when the request's extra-info map is null or the delete list is empty.
     */
    private void delReqHeaders(INetworkDelegate.IRequestData requestData) {
        final Map<String, String> extraInfo = requestData.getExtraInfo();
        if (extraInfo == null) {
            return;
        }

        String delHeaders = extraInfo.get(HEADER_PREEXTRACT_DEL_HEADERS);
        if (TextUtils.isEmpty(delHeaders)) {
            return;
        }

        Objects.toString(requestData.getHeaders());
        requestData.getUrl();

        // Names are passed on exactly as split, with no trimming and with empty entries included.
        String[] delHeaderList = delHeaders.split(",");
        if (null != delHeaderList) {
            for (String delHeader : delHeaderList) {
                requestData.removeHeader(delHeader);
            }
        }

        Objects.toString(requestData.getHeaders());
        requestData.getUrl();
    }

    @Override
    public void onInit() {
        DelegateRegistry.registerDelegate(listener, BaseNetworkDelegate.class);
    }
}
