/*
 * Wraps the owner's authDatabase.a() as a Callable, so it runs, and returns its result unchanged,
 * only when call() is invoked.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class AuthQueryCallable implements Callable {
    public final WebViewDatabaseAdapter owner;

    public AuthQueryCallable(WebViewDatabaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        return owner.authDatabase.a();
    }
}
