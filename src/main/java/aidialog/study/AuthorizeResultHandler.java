/*
 * Turns the raw authorization JS result into Boolean.TRUE or Boolean.FALSE for the wrapped
 * ValueCallback and calls it once per result.
 */
package aidialog.study;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.context2.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class AuthorizeResultHandler implements ResultCallback {
    public final ValueCallback callback;

    public AuthorizeResultHandler(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(JSApiResult result) {
        boolean success = false;
        if (result.getResult() != null) {
            try {
                // optInt defaults to 0, so JSON without a code field, such as {}, counts as
                // success. Text that is not a JSON object is logged and counts as failure.
                if (new JSONObject(result.getResult()).optInt("code") == 0) {
                    success = true;
                }
            } catch (JSONException e) {
                Logger2.error("", e);
            }
        }
        this.callback.onReceiveValue(success ? Boolean.TRUE : Boolean.FALSE);
    }
}
