/*
 * Forwards a received login type string to the JalsaLixManager it was built with, through
 * onLoginTypeReceived.
 */
package app.jalsalix;

import android.webkit.ValueCallback;

/**
 * 获取到登录方式的回调。
 */
public final class LoginTypeCallback implements ValueCallback<String> {

    public final JalsaLixManager owner;

    public LoginTypeCallback(JalsaLixManager manager) {
        owner = manager;
    }

    @Override
    public void onReceiveValue(String loginType) {
        owner.onLoginTypeReceived(loginType);
    }
}
