/*
 * Receives a Boolean bookmark result and hands it on to MainMenuPresenter.onBookmarkResult,
 * together with the callback and three flags captured at construction. The hand-off happens inside
 * a task posted through ThreadManager rather than on the calling thread.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class PresenterBookmarkCallback implements ValueCallback {
    public final MainMenuPresenter presenter;
    public final ValueCallback callback;
    public final boolean withLogin;
    public final boolean force;
    public final boolean animate;

    public PresenterBookmarkCallback(MainMenuPresenter presenter, ValueCallback callback, boolean withLogin, boolean force, boolean animate) {
        this.presenter = presenter;
        this.callback = callback;
        this.withLogin = withLogin;
        this.force = force;
        this.animate = animate;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // Fields are copied into locals so the posted lambda captures plain values.
        ValueCallback callback = this.callback;
        boolean withLogin = this.withLogin;
        boolean force = this.force;
        boolean animate = this.animate;
        // A non-Boolean value throws ClassCastException here, while null passes through unchanged.
        Boolean result = (Boolean) o;
        MainMenuPresenter presenter = this.presenter;
        ThreadManager.post(2, () -> MainMenuPresenter.onBookmarkResult(presenter, callback, result, withLogin, force, animate));
    }
}
