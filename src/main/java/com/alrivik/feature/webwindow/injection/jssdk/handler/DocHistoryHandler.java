/*
 * Records a document visit in document history when a page calls document.addDocHistory. The entry
 * takes the url, name and type arguments, and the current time becomes its visit time. No entry is
 * written when document history is disabled or the browser is in incognito mode, and the page then
 * gets a fail result. The handler asks to run on the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import bookmark.BookmarkHistoryHelper;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.bookmarkhis.history.document.model.DocumentItemData;

import dochistory.DocSettingsManager;
import incognito.IncognitoHelper;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

import org.json.JSONObject;

public class DocHistoryHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String apiName, String origin, String extra) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int id, String extra, JsCallback callback) {
        if (TextUtils.equals(apiName, "document.addDocHistory")) {
            // Either condition blocks the write. The callback still gets OK status, and the
            // outcome is carried only in the result string.
            if (!BookmarkHistoryHelper.isDocHistoryEnabled() || IncognitoHelper.getInstance().isIncognito()) {
                if (callback != null) {
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'fail'}");
                    callback.onResult(result);
                }
            } else {
                // optString without a default gives an empty string for absent keys, so an entry
                // can be stored with empty url, name or type.
                String url = args.optString("url");
                String docName = args.optString("name");
                String docType = args.optString("type");
                DocumentItemData data = new DocumentItemData();
                data.setType(docType);
                data.setName(docName);
                data.setUrl(url);
                data.setVisitedTime(System.currentTimeMillis());
                DocSettingsManager.getInstance().addHistory(data);
                if (callback != null) {
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}");
                    callback.onResult(result);
                }
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }
}
