package com.uc.base.process_launcher;

/**
 * Told the outcome of starting a child connection: onStarted gets the connection, or null when
 * it was stopped before the child answered.
 */
public interface ConnectionCallback {
    void onStarted(ChildProcessConnection connection);

    void onSetupFailed();
}
