/*
 * Observer that runs the login, phone-bind and agreement flow for each non-null deeplink event,
 * then hands the result to a callback that opens the deeplink.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

public final class DeeplinkObserver implements Observer {

    @Override
    public final void onChanged(Object obj) {
        String deeplink = (String) obj;
        if (deeplink != null) {
            QuarkAiAuthorizeHelper.loginAndBind(new DeeplinkResultCallback(deeplink));
        }
    }
}
