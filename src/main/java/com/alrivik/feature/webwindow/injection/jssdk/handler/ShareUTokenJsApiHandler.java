/*
 * Serves two page calls. "biz.shareUToken" collects share fields from the argument, signs them
 * with a fresh timestamp, adds optional extra info and asks UTokenNetworkManager to build a token,
 * with AutoPasteTokenCallback receiving the answer. "biz.checkUToken" passes the given content to
 * ShareCodeParser.queryReflux with a LoginResultCallback. Exceptions thrown while preparing either
 * request are sent as UNKNOWN_ERROR carrying the exception text.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.tokendialog.ShareCodeParser;
import app.util5.StringUtils2;
import app.utoken3.UTokenHelper;
import app.utoken3.UTokenNetworkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ShareUTokenJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String funName) {
        return false;
    }

    @Override
    public boolean checkAuth(String funName, String url, String callbackId) {
        return true;
    }

    @Override
    public String execute(String funName, JSONObject arg, int apiHash, String url, final ResultCallback callback) {
        if ("biz.shareUToken".equals(funName)) {
            try {
                // carryUserInfo arrives as a string and goes through Boolean.parseBoolean, so only
                // "true" in any letter case turns it on; blank means false.
                String carryUserInfoStr = arg.optString("carryUserInfo");
                boolean carryUserInfo = false;
                if (StringUtils2.isNotBlank(carryUserInfoStr)) {
                    carryUserInfo = Boolean.parseBoolean(carryUserInfoStr);
                }
                // showToast defaults to true when absent and is passed on as the success-dialog
                // flag.
                boolean showSuccessDialog = arg.optBoolean("showToast", true);

                Map<String, String> shareParams = buildShareParams(arg, carryUserInfo);

                String timestamp = String.valueOf(System.currentTimeMillis());
                // The signature is computed before reflowExtInfo and timestamp enter the map, so
                // it covers the buildShareParams fields plus the timestamp passed separately.
                String signStr = UTokenHelper.signParams(shareParams, timestamp);

                // Each reflowExtInfo entry is copied into a string map and stored as one JSON
                // string, e.g. {"a":"1"} becomes the text {"a":"1"} under "reflowExtInfo".
                JSONObject extraParams = arg.optJSONObject("reflowExtInfo");
                if (extraParams != null) {
                    Iterator<String> keys = extraParams.keys();
                    Map<String, String> tempMap = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = extraParams.getString(key);
                        tempMap.put(key, value);
                    }
                    shareParams.put("reflowExtInfo", JSON.toJSONString(tempMap));
                }

                // The same timestamp string used for signing is sent with the request.
                shareParams.put("timestamp", timestamp);
                String target = arg.optString("target");
                AutoPasteTokenCallback shareCallback =
                    new AutoPasteTokenCallback(this, callback, arg);
                UTokenNetworkManager.requestBuildUToken(shareParams, target, signStr, showSuccessDialog, shareCallback);
            } catch (Exception e) {
                // A null arg makes optString throw NullPointerException above, which lands here as
                // UNKNOWN_ERROR.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
        } else if ("biz.checkUToken".equals(funName)) {
            try {
                String content = arg.optString("content");
                ShareCodeParser.getInstance().queryReflux(content, new LoginResultCallback(callback));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
        }

        return "";
    }

    /**
     * Copies a fixed set of share fields, using empty strings for absent keys, plus a constant
     * "app" value; nickname and avatar come from UTokenHelper only when carryUserInfo is true. A
     * null argument yields null.
     */
    private Map<String, String> buildShareParams(JSONObject arg, boolean carryUserInfo) {
        Map<String, String> shareParams = null;
        if (null != arg) {
            shareParams = new HashMap<>();
            shareParams.put("app", "QUARK");
            shareParams.put("buttonThemeColor", arg.optString("buttonThemeColor"));
            shareParams.put("shareCode", arg.optString("shareCode"));
            shareParams.put("iOSUrl", arg.optString("iOSUrl"));
            shareParams.put("androidUrl", arg.optString("androidUrl"));
            shareParams.put("imageUrl", arg.optString("imageUrl"));
            shareParams.put("nickname", carryUserInfo ? UTokenHelper.getDefaultNickname() : "");
            shareParams.put("avatar", carryUserInfo ? UTokenHelper.getDefaultAvatarUrl() : "");
            shareParams.put("expiredTimestamp", arg.optString("expiredTimestamp"));
            shareParams.put("buttonTitle", arg.optString("buttonTitle"));
            shareParams.put("dialogTitle", arg.optString("dialogTitle"));
            shareParams.put("dialogContent", arg.optString("dialogContent"));
            shareParams.put("businessCode", arg.optString("businessCode"));
            shareParams.put("shareContent", arg.optString("shareContent"));
        }
        return shareParams;
    }
}
