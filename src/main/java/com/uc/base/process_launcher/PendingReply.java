package com.uc.base.process_launcher;

import org.chromium.base.Callback;

/**
 * A start waiting for its answer on a ChildConnection: the callback gets the connection, or null
 * when the connection is stopped first.
 */
public final class PendingReply {
    public final Callback<ChildConnection> callback;

    public PendingReply(final Callback<ChildConnection> callback) {
        this.callback = callback;
    }
}
