/*
 * Answers two page calls off the main thread, and its auth check always passes. One call scrolls
 * the card view to a given percentage. The other returns a stored preference string for one known
 * resource key, and an empty string for any other key. Unknown function ids get no callback, and
 * execute always returns null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.prefs2.PrefsUtil;

import com.uc.base.jssdk.JSApiResult;

import calveren.CalveRenController;

import org.json.JSONObject;

import app.context2.AppContextHolder;

public class CalveRenHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String funcId, JSONObject param, int requestCode, String url, JsCallback callback) {
        if ("integrate.changeCardIndex".equals(funcId)) {
            // A missing scroll_percent becomes 0, and the value is passed on without clamping.
            int scrollPercent = param.optInt("scroll_percent", 0);
            CalveRenController.getInstance().scrollCardTo(scrollPercent);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if ("integrate.getResource".equals(funcId)) {
            // An absent key defaults to the one supported key, so a call with no key still reads
            // the stored value.
            String key = param.optString("key", "new_function_card");
            if (TextUtils.equals("new_function_card", key)) {
                String value = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "217AF2646900561BB02E5EA9EC7E59B2", "");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, value));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }
        return null;
    }
}
