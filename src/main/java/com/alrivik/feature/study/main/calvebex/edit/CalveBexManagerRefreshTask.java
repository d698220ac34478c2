package com.alrivik.feature.study.main.calvebex.edit;

/**
 * Restarts export on the window manager reached through its listener; the field named manager
 * holds the listener, not the manager itself.
 */
public final class CalveBexManagerRefreshTask implements Runnable {
    public final CalveBexLoginListener manager;

    public CalveBexManagerRefreshTask(CalveBexLoginListener calveBexLoginListener) {
        this.manager = calveBexLoginListener;
    }

    @Override
    public final void run() {
        CalveBexEditWindowManager.restartExport(this.manager.manager);
    }
}
