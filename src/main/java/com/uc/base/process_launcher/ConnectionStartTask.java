/*
 * Runs on the connection's handler to notify the connection that the child has started, after
 * ParentProcessStub set childStarted.
 */
package com.uc.base.process_launcher;

public final class ConnectionStartTask implements Runnable {
    public final ParentProcessStub stub;

    public ConnectionStartTask(final ParentProcessStub stub) {
        this.stub = stub;
    }

    @Override
    public final void run() {
        this.stub.connection.notifyChildStarted();
    }
}
