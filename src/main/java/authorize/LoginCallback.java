package authorize;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

/**
 * Turns the login-and-bind result ({"code": 0} on success, negative codes for not logged in, not
 * bound or not agreed) into true or false for the waiting callback.
 */
public final class LoginCallback implements ResultCallback {
    private final ValueCallback<Boolean> callback;

    public LoginCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(JSApiResult result) {
        boolean success = false;
        try {
            if (result != null && result.getResult() != null) {
                success = new JSONObject(result.getResult()).optInt("code", -1) == 0;
            }
        } catch (Exception ignored) {
        }
        if (callback != null) {
            callback.onReceiveValue(success);
        }
    }
}
