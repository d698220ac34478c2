/*
 * Listens for a single login outcome. A finished login reports true to the wrapped callback and a
 * cancelled one reports false. Either way the listener then unregisters itself, and all other
 * account events are ignored.
 */
package app.study.remover;

import com.bririlin.kmp.base.utils.ValueCallback2;

import login.LoginListener;
import login.LoginManager;

class LoginCallback implements LoginListener {
    final ValueCallback2<Boolean> callback;

    LoginCallback(PaintRemoveController2 controller, ValueCallback2<Boolean> cb) {
        this.callback = cb;
    }

    @Override
    public void onLogin() {
        // A null callback is allowed; the listener still removes itself.
        if (callback != null) {
            callback.onReceiveValue(true);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {}

    @Override
    public void onAccountInfoUpdated() {}

    @Override
    public void onAccountStateChanged() {}

    @Override
    public void onLoginCancel() {
        if (callback != null) {
            callback.onReceiveValue(false);
        }
        LoginManager.getInstance().removeListener(this);
    }
}
