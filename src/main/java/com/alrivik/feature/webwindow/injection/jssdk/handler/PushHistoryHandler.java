/*
 * Handles push.addHistory. It takes a title and URL from the page and strips the airship_biz and
 * page_show_type parameters from the URL. It then merges a history entry stamped with the current
 * time, unless incognito mode is on. Other events get no reply, and every call returns an empty
 * string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.network.URLUtil;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import incognito.IncognitoHelper;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class PushHistoryHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String splitInfo, String fullInfo, String url) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String event) {
        return false;
    }

    @Override
    public String execute(String event, JSONObject params, int downloadResult, String msg, JsCallback optString) {
        JSApiResult ret = null;
        if ("push.addHistory".equals(event)) {
            try {
                String historyTitle = params.optString("title");
                String historyUrl = params.optString("url");
                // Both title and url must be non-blank; otherwise the page gets UNKNOWN_ERROR and
                // nothing is recorded.
                if (StringUtils2.isNotBlank(historyTitle) && StringUtils2.isNotBlank(historyUrl)) {
                    historyUrl = URLUtil.removeParam(historyUrl, "airship_biz");
                    historyUrl = URLUtil.removeParam(historyUrl, "page_show_type");

                    // OK is set before the merge, so in incognito mode the page still gets OK even
                    // though no entry is saved.
                    ret = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                    HistoryItem item = new HistoryItem();
                    item.setTitle(historyTitle);
                    item.setUrl(historyUrl);
                    item.setVisitTime(System.currentTimeMillis());
                    if (!IncognitoHelper.getInstance().isIncognito()) {
                        HistoryModelManager.getInstance().mergeHistoryItem(item);
                    }
                } else {
                    ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                }
            } catch (Exception e) {
                // Any exception in the steps above sends its toString text back with
                // UNKNOWN_ERROR.
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
        }
        if (optString != null && ret != null) {
            optString.onResult(ret);
        }
        return "";
    }
}
