/*
 * Holds one ChildProcessConnection so the service connection callbacks can reach it.
 */
package com.uc.base.process_launcher;

public final class ConnectionHolder {
    public final ChildProcessConnection connection;

    public ConnectionHolder(final ChildProcessConnection connection) {
        this.connection = connection;
    }
}
