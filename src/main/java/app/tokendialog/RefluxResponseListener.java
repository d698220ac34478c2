/*
 * Turns a reflux response body into one callback per path: onSuccess with the data item, or
 * onFailed with a code, a diagnostic message and a user-facing message. The body is parsed with
 * fastjson into UTokenRefluxResponse. Only the code "OK" with non-null data reaches onSuccess.
 */
package app.tokendialog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import app.utoken3.TextBodyListener;
import share.ShareLinkHelper;

/**
 * 回流请求回调
 */
public abstract class RefluxResponseListener extends TextBodyListener {

    protected abstract void onSuccess(final UTokenRefluxResponse.RefluxResponseItem result);
    protected abstract void onFailed(String code, String msg, String errMsg);

    @Override
    protected void onBodyText(String responseBody) {
        // 判断回调数据是否为空
        if (TextUtils.isEmpty(responseBody)) {
            // Empty bodies, null parse results and parse errors share the code "other_error" and
            // an empty user message.
            onFailed("other_error", "response body is empty", "");
            return;
        }
        UTokenRefluxResponse response = null;
        try {
            response = JSON.parseObject(responseBody, UTokenRefluxResponse.class);
            if (response == null) {
                onFailed("other_error", "parse object response is null", "");
                return;
            }
            String errCode = response.getCode();
            String errMessage = response.getMsg();
            // Only the code "OK" counts as success. A missing code, or "OK" without data, is
            // reported through onFailed.
            if (TextUtils.isEmpty(errCode) || !TextUtils.equals(errCode, "OK")) {
                // The user message is looked up from the server code, with an empty fallback; the
                // diagnostic text keeps both code and msg.
                String errMsg = ShareLinkHelper.getErrorMessage(errCode, "");
                onFailed(errCode, "errcode = " + errCode + ", msg = " + errMessage, errMsg);
            } else {
                if (response.data != null) {
                    onSuccess(response.data);
                } else {
                    onFailed(errCode, "onResponse data is null", "");
                }
            }
        } catch (JSONException exp) {
            // Only JSONException is caught; other runtime exceptions from parsing reach the
            // caller.
            onFailed("other_error", "parse exception", "");
        }
    }
}
