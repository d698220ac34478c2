/*
 * Forwards web-view network responses to header handlers registered in DelegateRegistry. A
 * process-wide instance registers its response delegate once registerListener is called. For each
 * response, headers and extra info are merged into string maps where the response arrives. A
 * runnable posted to the main looper then hands them to each handler whose key matches the
 * response's web-view id.
 */
package com.uc.nezha.adapter.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.delegate.DelegateRegistry;
import app.network3.BaseHeaderHandler;
import app.network3.BaseNetworkDelegate;
import app.network3.NetworkDelegateAdapter;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class NetworkResponseManager {

    public static final int STATUS_OK = 0;
    private static final NetworkResponseManager INSTANCE = new NetworkResponseManager();

    private Handler mainHandler;

    public static NetworkResponseManager getInstance() {
        return INSTANCE;
    }

    // 注册监听
    public void registerListener() {
        // 监听webview的请求
        DelegateRegistry.registerDelegate(responseListener, BaseNetworkDelegate.class);
    }

    // 子线程监听webview的返回
    private BaseNetworkDelegate responseListener = new NetworkDelegateAdapter() {
        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData response) {
            if (response == null) {
                return;
            }

            if (response.getExtraInfo() == null) {
                return;
            }

            // 获取监听list
            final Set<BaseHeaderHandler> set = DelegateRegistry.getDelegates(BaseHeaderHandler.class);
            // Returns before any map is built when no header handler is registered.
            if (set == null || set.isEmpty()) {
                return;
            }

            // 预处理
            final String resType = response.getExtraInfo().get("uc-res-type");
            // Read before posting; if the response lacks this value it stays null, and a null id
            // matches no handler below.
            final String webViewId = response.getExtraInfo().get("uc-exwv-id");
            // map ends up with the response headers plus the fixed keys from buildExtraInfoMap,
            // which win on clashing names because they are put last.
            final HashMap map = buildResponseHeaders(response);
            final HashMap exInfo = buildMap(response);
            final HashMap<String, String> extraInfoMap = buildExtraInfoMap(response);
            if (extraInfoMap != null) {
                map.putAll(extraInfoMap);
                exInfo.putAll(extraInfoMap);
            }
            // 回调主线程
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // list循环
                    for (BaseHeaderHandler mRequestHandler : set) {
                        String webPageId = mRequestHandler.getKey();
                        // Each handler receives only responses from its own web view, matched by
                        // its key against uc-exwv-id.
                        if (webPageId == null || !webPageId.equals(webViewId)) {
                            continue;
                        }
                        int statusCode = response.getStatusCode();
                        // Only the resource types "0" and "13" reach handleHeaders; responses of
                        // other types are not passed on.
                        if ("0".equals(resType)) {
                            mRequestHandler.handleHeaders(map);
                        } else if ("13".equals(resType)) {
                            mRequestHandler.handleHeaders(map);
                        }

                        if (statusCode == STATUS_OK) {
                        }

                    }
                }
            });
        }
    };

    /**
     * Never returns null: a missing or empty extra-info map, or a missing key, gives an empty
     * string.
     */
    private String getExtraValue(@NonNull INetworkDelegate.IResponseData response, String key) {
        final Map<String, String> extraInfo = response.getExtraInfo();
        if (extraInfo != null && !extraInfo.isEmpty()) {
            String value = extraInfo.get(key);
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * With null headers the result is empty, without even the four extra-info keys; otherwise a
     * header name that clashes with one of those keys overwrites it.
     */
    HashMap<String, String> buildResponseHeaders(INetworkDelegate.IResponseData response) {
        HashMap<String, String> result = new HashMap<>();
        final Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            result.put("proxy", getExtraValue(response, "uc-from-missile"));
            result.put("targettype", getExtraValue(response, "uc-res-type"));
            result.put("mimetype", getExtraValue(response, "uc-mime-type"));
            result.put("preread", getExtraValue(response, "uc-prerender-type"));
            result.putAll(headers);
        }
        return result;
    }

    /**
     * Example: extra info without uc-origin-url and a status of 200 gives url set to
     * response.getUrl(), httpcode "200", and referer "" when uc-req-refer is absent; webviewid may
     * be null.
     */
    HashMap<String, String> buildExtraInfoMap(INetworkDelegate.IResponseData response) {

        if (response.getExtraInfo() == null) {
            return null;
        }
        final String webViewId = response.getExtraInfo().get("uc-exwv-id");
        String originUrl = response.getExtraInfo().get("uc-origin-url");
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = response.getUrl();
        }
        final int statusCode = response.getStatusCode();
        final String refer = getExtraValue(response, "uc-req-refer");
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("webviewid", webViewId);
        resultMap.put("referer", refer);
        resultMap.put("httpcode", String.valueOf(statusCode));
        resultMap.put("url", originUrl);

        return resultMap;
    }


    /**
     * Tries "Location" and then "location". A null or empty headers map gives "", while a map
     * lacking both names gives null.
     */
    HashMap<String, String> buildMap(INetworkDelegate.IResponseData response) {
        final HashMap<String, String> result = new HashMap<>();
        String location = "";
        Map<String, String> headers = response.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            location = headers.get("Location");
            if (TextUtils.isEmpty(location)) {
                location = headers.get("Location".toLowerCase());
            }
        }
        result.put("location", location);

        return result;
    }

    /**
     * Creates the main-looper Handler lazily on the first post and reuses it afterwards.
     */
    void postToMain(Runnable action) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(action);
    }
}
