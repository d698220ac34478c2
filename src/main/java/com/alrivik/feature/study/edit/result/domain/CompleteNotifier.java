/*
 * Consumer that, applied to a dispatcher listener entry, calls onFinish on that entry's listener.
 */
package com.alrivik.feature.study.edit.result.domain;

import function.Consumer2;

public final class CompleteNotifier implements Consumer2 {
    @Override
    public final void accept(Object obj) {
        ((EditEventDispatcher.ListenerEntry) obj).listener.onFinish();
    }
}
