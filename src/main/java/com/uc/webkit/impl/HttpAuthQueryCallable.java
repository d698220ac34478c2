/*
 * Passes name and realm to the owner's authDatabase.a() when call() runs and returns that result
 * as is; neither argument is checked for null here.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class HttpAuthQueryCallable implements Callable {
    public final WebViewDatabaseAdapter owner;
    public final String name;
    public final String realm;

    public HttpAuthQueryCallable(WebViewDatabaseAdapter owner, String name, String realm) {
        this.owner = owner;
        this.name = name;
        this.realm = realm;
    }

    @Override
    public final Object call() {
        return owner.authDatabase.a(name, realm);
    }
}
