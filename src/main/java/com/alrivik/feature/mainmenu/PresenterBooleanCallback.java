/*
 * Receives a Boolean result and hands it on to MainMenuPresenter.onBooleanResult in a task posted
 * through ThreadManager. It forwards the callback plus the withLogin, force, animate and notify
 * flags fixed at construction.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class PresenterBooleanCallback implements ValueCallback {
    public final MainMenuPresenter presenter;
    public final ValueCallback callback;
    public final boolean withLogin;
    public final boolean force;
    public final boolean animate;
    public final boolean notify;

    public PresenterBooleanCallback(MainMenuPresenter presenter, ValueCallback callback, boolean withLogin, boolean force, boolean animate, boolean notify) {
        this.presenter = presenter;
        this.callback = callback;
        this.withLogin = withLogin;
        this.force = force;
        this.animate = animate;
        this.notify = notify;
    }

    @Override
    public final void onReceiveValue(Object o) {
        ValueCallback callback = this.callback;
        boolean withLogin = this.withLogin;
        boolean force = this.force;
        boolean animate = this.animate;
        boolean notify = this.notify;
        // A non-Boolean value fails this cast before anything is posted, while null is forwarded
        // as null.
        Boolean result = (Boolean) o;
        MainMenuPresenter presenter = this.presenter;
        // The presenter call happens later in the posted task, so the presenter may still be
        // handling the result after this method returns.
        ThreadManager.post(2, () -> MainMenuPresenter.onBooleanResult(presenter, callback, result, withLogin, force, animate, notify));
    }
}
