/*
 * Hook given the first chance at a JavaScript request; returning true stops further handling.
 */
package app.obdalin;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public interface JsInterceptor {
    boolean intercept(JsListener jsListener, String apiName, JSONObject params, int token, String jsCallbackId, ResultCallback resultCallback);
}
