/*
 * Relays each broadcast event id and its payload, which may be null, to the EventCenter singleton.
 */
package com.alrivik.base.kmp;

import event.EventCenter;
import app.deeplink2.Broadcaster;

import org.jetbrains.annotations.Nullable;

public final class LogSink implements Broadcaster {
    @Override
    public void broadcast(int eventId, @Nullable Object object) {
        EventCenter.getInstance().send(eventId, object);
    }
}
