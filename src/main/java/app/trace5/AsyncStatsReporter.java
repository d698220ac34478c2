/*
 * Holds a span's name, params, extras and enabled flag so that RenvaVanTraceHelper.recordSpan can
 * be called with them later, on whatever thread runs this task; the final fields fix the values at
 * construction.
 */
package app.trace5;

import java.util.Map;

public final class AsyncStatsReporter implements Runnable {
    public final String name;
    public final Map params;
    public final Map extras;
    public final Boolean enabled;

    public AsyncStatsReporter(String name, Map params, Map extras, Boolean enabled) {
        this.name = name;
        this.params = params;
        this.extras = extras;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Map extras = this.extras;
        Boolean enabled = this.enabled;
        RenvaVanTraceHelper.recordSpan(this.name, this.params, extras, enabled);
    }
}
