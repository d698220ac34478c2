package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.CheckBookmarkTask;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookmark JS APIs of web pages: add a bookmark (base.addBookmark, bookmark.addNaviBookmark), remove
 * the bookmarks of a url (base.removeBookmark) and ask whether a url is bookmarked
 * (base.isBookmarkExist). Adds and removes answer {"success":"1"|"0"} through JSApiBookmarkHandler$1.
 */
public class JSApiBookmarkHandler implements JsApiExecutor {

    /** What JSApiBookmarkHandler$2 takes from the answer of an add the page does not wait for. */
    static final int DEFAULT_VALUE = 0;

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public boolean checkAuth(String param, String callbackId, String method) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int resultType, String invokeUrl, final ResultCallback callback) {
        String url = args == null ? null : args.optString("url");
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
            return "";
        }
        String title = args.optString("title");
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        BookmarkManager manager = BookmarkManager.getInstance();
        if ("base.addBookmark".equals(method)) {
            manager.addAsync(BookmarkItem.create(title, url, null, System.currentTimeMillis()),
                    new JSApiBookmarkHandler$1(this, callback));
        } else if ("bookmark.addNaviBookmark".equals(method)) {
            manager.addAsync(BookmarkItem.create(title, url, null, System.currentTimeMillis()),
                    new JSApiBookmarkHandler$2(this));
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if ("base.removeBookmark".equals(method)) {
            manager.deleteMatching(url, false, new JSApiBookmarkHandler$1(this, callback));
        } else if ("base.isBookmarkExist".equals(method)) {
            ThreadManager.post(0, new CheckBookmarkTask(manager, url, exists -> {
                if (callback == null) {
                    return;
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("exist", Boolean.TRUE.equals(exists) ? "1" : "0");
                } catch (JSONException e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                    return;
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            }));
        }
        return "";
    }
}
