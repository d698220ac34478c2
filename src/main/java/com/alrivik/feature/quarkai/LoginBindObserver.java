/*
 * Observer that runs the authorize flow on each login-bind event and passes the result to the
 * owning host. handleBindResult opens the quarkman panel only when the code is 0.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

public final class LoginBindObserver implements Observer {
    public final QuarkAiHomeWindow2 owner;

    public LoginBindObserver(QuarkAiHomeWindow2 quarkAiHomeWindow) {
        this.owner = quarkAiHomeWindow;
    }

    @Override
    public final void onChanged(Object output) {
        QuarkAiHomeWindow2 quarkAiHomeWindow = this.owner;
        QuarkAiAuthorizeHelper.loginAndBind(result -> QuarkAiHomeWindow2.handleBindResult(quarkAiHomeWindow, result));
    }
}
