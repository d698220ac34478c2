/*
 * Implements j3 by forwarding login add, remove, update and query events to an optional
 * ILoginDelegate. Each method reads the volatile delegate once into a local, so a delegate swapped
 * on another thread cannot turn null between the check and the call. With no delegate the event is
 * dropped, and the query's callback is not passed anywhere.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.internal.interfaces.ILoginDelegate;

import java.util.HashMap;

import org.chromium.android_webview.i3_2;
import org.chromium.android_webview.j3;

public final class LoginAdapter implements j3 {
    public volatile ILoginDelegate delegate;

    public final void a(HashMap hashMap) {
        final ILoginDelegate loginDelegate = this.delegate;
        if (loginDelegate == null)
            return;

        loginDelegate.onAddLogin(hashMap);
    }

    public final void b(HashMap hashMap) {
        final ILoginDelegate loginDelegate = this.delegate;
        if (loginDelegate == null)
            return;

        loginDelegate.onRemoveLogin(hashMap);
    }

    public final void c(HashMap hashMap) {
        final ILoginDelegate loginDelegate = this.delegate;
        if (loginDelegate == null)
            return;

        loginDelegate.onUpdateLogin(hashMap);
    }

    public final void a(HashMap hashMap, i3_2 callback) {
        final ILoginDelegate loginDelegate = this.delegate;
        if (loginDelegate == null)
            return;

        loginDelegate.onGetLogins(hashMap, callback);
    }
}
