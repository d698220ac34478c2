package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.learn.CourseLearnModel;

import jssdk.JsCallback;

import org.json.JSONObject;

/**
 * Answers learn.requestCourseVideo of JsApiLearnHandler: on success the page gets playUrl and
 * isEncryptVideo (plus encryptKey for an encrypted video), on failure errorCode and errorMsg, as
 * the Flutter side's LearnMethodCallHandler answers the same request.
 */
final class WebViewRandomBgSetting implements CourseLearnModel.VideoInfoCallback {
    final JsApiLearnHandler handler;
    final JsCallback callback;

    WebViewRandomBgSetting(JsApiLearnHandler handler, JsCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onSuccess(boolean isEncryptVideo, String playUrl, String encryptKey) {
        JSONObject result = new JSONObject();
        try {
            result.put("playUrl", playUrl);
            result.put("isEncryptVideo", isEncryptVideo);
            if (isEncryptVideo) {
                result.put("encryptKey", encryptKey);
            }
        } catch (Exception ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", errorCode);
            result.put("errorMsg", errorMsg);
        } catch (Exception ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result));
    }
}
