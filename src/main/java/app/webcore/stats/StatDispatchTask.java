/*
 * Runnable that forwards its map to WebEventTracer's page-detail handler on whichever thread runs
 * it; CoreStatsHandler gives it a private copy.
 */
package app.webcore.stats;

import app.webevent.WebEventTracer;

import java.util.HashMap;

public final class StatDispatchTask implements Runnable {
    public final HashMap dims;

    public StatDispatchTask(HashMap m) {
        dims = m;
    }

    @Override
    public final void run() {
        WebEventTracer.INSTANCE.onPageDetail(dims);
    }
}
