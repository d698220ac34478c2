/*
 * Runs the connection's onServiceDisconnected on its handler thread when the disconnect arrived on
 * another thread.
 */
package com.uc.base.process_launcher;

public final class ServiceDisconnectTask implements Runnable {
    public final ConnectionHolder holder;

    public ServiceDisconnectTask(final ConnectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.connection.onServiceDisconnected();
    }
}
