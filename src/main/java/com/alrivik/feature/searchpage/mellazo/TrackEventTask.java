/*
 * Runnable that holds an event name, a parameter map and a flag. When run, it passes them
 * unchanged to MellaZoTraceHelper.reportSpan, so the report can be deferred to whoever runs it.
 */
package com.alrivik.feature.searchpage.mellazo;

import java.util.Map;

public final class TrackEventTask implements Runnable {
    public final String eventName;
    public final Map params;
    public final Boolean flag;

    public TrackEventTask(String eventName, Map params, Boolean flag) {
        this.eventName = eventName;
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final void run() {
        MellaZoTraceHelper.reportSpan(this.eventName, this.params, this.flag);
    }
}
