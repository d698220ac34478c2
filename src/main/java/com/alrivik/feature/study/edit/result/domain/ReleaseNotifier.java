/*
 * Tells one registry entry's listener that the session is released by casting the argument and
 * calling onRelease.
 */
package com.alrivik.feature.study.edit.result.domain;

import functional.Consumer;

public final class ReleaseNotifier implements Consumer {
    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onRelease();
    }
}
