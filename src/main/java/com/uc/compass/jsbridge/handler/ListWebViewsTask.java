/*
 * Builds a JSON array describing each non-null web view that WebViewManager lists and passes it to
 * the callback. The options may be null. shortUrl reduces each URL through CommonUtil.getPathUrl,
 * and attach keeps only views attached to a window.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.webview.WebViewManager;

import java.util.List;

public final class ListWebViewsTask implements Runnable {
    public final JSONObject options;
    public final IDataCallback callback;

    public ListWebViewsTask(JSONObject options, IDataCallback dataCallback) {
        this.options = options;
        this.callback = dataCallback;
    }

    @Override
    public final void run() {
        JSONArray jsonArray = new JSONArray();
        boolean attachedOnly = false;
        // Missing options or missing keys read as false through getBooleanValue, so null options
        // list all views with full URLs.
        boolean useShortUrl = this.options != null && this.options.getBooleanValue("shortUrl");
        if (this.options != null && this.options.getBooleanValue("attach")) {
            attachedOnly = true;
        }
        WebViewManager manager = WebViewManager.getInstance();
        List<ICompassWebView> webViewList = manager.getWebViewList();
        if (webViewList != null) {
            for (ICompassWebView next : webViewList) {
                if (next != null) {
                    JSONObject jsonObject = new JSONObject();
                    // The id is the wrapper's hashCode rendered as a string.
                    jsonObject.put("id", String.valueOf(next.hashCode()));
                    if (next.getWebView() != null) {
                        String url = next.getWebView().getUrl();
                        // A null or empty URL is stored as it is rather than passed to getPathUrl.
                        if (useShortUrl && !TextUtils.isEmpty(url)) {
                            url = CommonUtil.getPathUrl(url);
                        }
                        jsonObject.put("url", url);
                    }
                    if (next.getWebView() != null) {
                        jsonObject.put("attach", Boolean.valueOf(next.getWebView().isAttachedToWindow()));
                    }
                    // An entry whose getWebView is null has no attach key, which getBooleanValue
                    // reads as false, so attachedOnly drops it too. For example, with
                    // {"attach":true}, a detached view and a view without an inner WebView are
                    // both skipped.
                    if (attachedOnly && !jsonObject.getBooleanValue("attach")) {
                        continue;
                    }
                    jsonArray.add(jsonObject);
                }
            }
        }
        IDataCallback dataCallback = this.callback;
        // An empty array is still delivered when the manager returns null or no views.
        if (dataCallback != null) {
            dataCallback.onSuccess(jsonArray);
        }
    }
}
