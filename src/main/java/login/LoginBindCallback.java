package login;

import android.webkit.ValueCallback;

/** Passes the result of a login-and-bind request on to a {@link LoginResultListener}; a null result counts as failed. */
public class LoginBindCallback implements ValueCallback<Boolean> {
    private final LoginResultListener listener;

    public LoginBindCallback(LoginResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        if (listener != null) {
            listener.onLoginResult(Boolean.TRUE.equals(value));
        }
    }
}
