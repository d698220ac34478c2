/*
 * Abstract response listener that turns a text body into exactly one onSuccess or onFailed call. A
 * "OK" code with a non-empty data value goes to onSuccess with that value. Any other code reports
 * that code, a message built from code, msg and status, and a reason from ShareLinkHelper. An
 * empty body, a null parse result, a JSONException and an empty data value all report
 * "other_error" with a fixed message and an empty third argument.
 */
package app.utoken;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrivik.feature.utoken.bean.UTokenBuildResponse;

import app.utoken3.TextBodyListener;
import share.ShareLinkHelper;

public abstract class UTokenResponseHandler extends TextBodyListener {
    @Override
    protected void onBodyText(String response) {
        if (TextUtils.isEmpty(response)) {
            onFailed("other_error", "resp is empty", "");
            return;
        }
        try {
            UTokenBuildResponse utokenBuildResponse = JSON.parseObject(response, UTokenBuildResponse.class);
            if (utokenBuildResponse != null) {
                String errorCode = utokenBuildResponse.getCode();
                String msg = utokenBuildResponse.getMsg();
                String status = utokenBuildResponse.status;
                // Success needs the exact code "OK"; a missing data value then reports a failure.
                if (!TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "OK")) {
                    UTokenBuildResponse.BuildResponseItem utokenBuildResponseItem = utokenBuildResponse.data;
                    if (utokenBuildResponseItem != null && !TextUtils.isEmpty(utokenBuildResponseItem.value)) {
                        onSuccess(utokenBuildResponseItem.value);
                    } else {
                        onFailed("other_error", "response data value is empty", "");
                    }
                } else {
                    // This branch also covers an empty or null code, which then reaches both
                    // getErrorMessage and onFailed as is.
                    String toastReason = ShareLinkHelper.getErrorMessage(errorCode, msg);
                    onFailed(errorCode, "errcode = " + errorCode + ", msg = " + msg + ", status =  " + status, toastReason);
                }
            } else {
                onFailed("other_error", "fast json parse object response is null", "");
            }
        } catch (JSONException e) {
            onFailed("other_error", "json parse exception", "");
        }
    }

    /**
     * The first argument is either the server code or "other_error"; the third is empty for every
     * locally detected failure.
     */
    protected abstract void onFailed(String statCode, String statMsg, String shareLinkHelper);

    /**
     * Called only with a non-empty value taken from the response data.
     */
    protected abstract void onSuccess(String value);

}
