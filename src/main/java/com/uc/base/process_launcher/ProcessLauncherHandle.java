package com.uc.base.process_launcher;

/**
 * What a ServiceMonitor holds of its process launcher: the child connection it stops.
 */
public final class ProcessLauncherHandle {
    public final ChildConnection connection;

    public ProcessLauncherHandle(final ChildConnection connection) {
        this.connection = connection;
    }
}
