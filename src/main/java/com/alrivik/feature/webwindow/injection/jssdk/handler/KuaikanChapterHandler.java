/*
 * Handles one page call on the main thread: it opens the next-chapter URL sent by the page in a
 * new window. The URL is encoded and wrapped as the page parameter of a fixed app deep link. An
 * empty URL, or any exception on the way, becomes an UNKNOWN_ERROR result. Other function ids get
 * no callback, and execute always returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;
import android.text.TextUtils;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import comics.ComicsStats;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class KuaikanChapterHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return true;
    }

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String funcId, JSONObject param, int requestCode, String url, JsCallback callback) {
        JSApiResult result = null;
        if ("kuaikan.openNextChapter".equals(funcId)) {
            try {
                String nextChapterUrl = param.optString("next_chapter_url");
                if (TextUtils.isEmpty(nextChapterUrl)) {
                    result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "next_chapter_url is empty");
                } else {
                    // Uri.encode escapes the whole chapter URL, so its own ? and & characters stay
                    // inside the single page parameter instead of splitting the outer query.
                    String openUrl = "qkzaodian://www.app.example/0acb303a54424d18bf88716833ef7861?action=velreria&appId=YOUR_APP_ID&uc_ext_param=entry%3dcomics_channel&page=" + Uri.encode(nextChapterUrl);
                    WebWindowParams params = new WebWindowParams();
                    params.channel = URLUtil.normalizeUrl(openUrl);
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WINDOW, 0, 0, params);

                    // OK is set right after the open-window message is handed to the dispatcher,
                    // and the stats hook runs after that.
                    result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                    ComicsStats.onOpenNextChapter();
                }
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
        }
        // A null callback, or a function id that left result null, skips the reply.
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }
}
