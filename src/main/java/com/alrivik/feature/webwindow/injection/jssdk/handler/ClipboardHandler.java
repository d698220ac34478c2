/*
 * Lets a page write plain text to the system clipboard, or read text from it, through two JS API
 * methods. Writing stores the data argument as a plain text clip and answers OK with an empty
 * object. Reading answers OK with the first clip item's text under data. Any exception in either
 * branch becomes an UNKNOWN_ERROR result. Other method names leave the result null, so no callback
 * is made, and execute returns the empty string in all cases.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class ClipboardHandler implements JsApiExecutor {
    @Override
    public String execute(String methodName, JSONObject jsonArgs, int callbackId, String callerUrl, ResultCallback callback) {
        JSApiResult result = null;
        if ("clipboard.setClipBoardString".equals(methodName)) {
            JSONObject paramJson = new JSONObject();
            try {
                String clipboardString = jsonArgs.optString("data", "");
                // An empty or missing data argument skips the clipboard write but still answers
                // OK, so the previous clipboard content stays.
                if (!TextUtils.isEmpty(clipboardString)) {
                    ClipData data = ClipData.newPlainText("text", clipboardString);
                    ((ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(data);
                }
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, paramJson);
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("clipboard.getClipBoardString".equals(methodName)) {
            JSONObject paramJson = new JSONObject();
            try {
                ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // With no clip or no items, the reply is an OK result with an empty object rather
                // than an error.
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence text = clip.getItemAt(0).getText();
                    paramJson.put("data", text);
                }
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, paramJson);
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        if (callback != null && result != null) {
            callback.onResult(result);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String methodName) {
        return false;
    }

    @Override
    public boolean checkAuth(String methodName, String host, String callerUrl) {
        // Only reading is gated by the SDK manager's check; the set method passes authorization
        // for any host and URL.
        return !"clipboard.getClipBoardString".equals(methodName) || JsSdkManager.getInstance().checkAuth(methodName, host, callerUrl);
    }
}
