package com.alrivik.feature.study.main.calvebex.edit;

/**
 * Posted once a member-info fetch succeeds after login; run restarts export on the manager held by
 * the login listener.
 */
public final class CalveBexManagerRefreshAfterLoginTask implements Runnable {
    public final CalveBexLoginListener outer;

    public CalveBexManagerRefreshAfterLoginTask(CalveBexLoginListener calveBexLoginListener) {
        this.outer = calveBexLoginListener;
    }

    @Override
    public final void run() {
        CalveBexEditWindowManager.restartExport(this.outer.manager);
    }
}
