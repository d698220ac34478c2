package com.alrivik.feature.study.edit.result.domain;

import rx.functional.Consumer2;

/**
 * Applied to each registered listener entry to send it the release callback.
 */
public final class ReleaseNotifier implements Consumer2 {
    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onRelease();
    }
}
