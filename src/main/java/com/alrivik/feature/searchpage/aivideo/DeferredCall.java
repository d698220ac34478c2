/*
 * Runnable that captures an event name, a parameter map and an enabled flag when it is built, and
 * passes them to AiVideoTraceHelper.reportTrace whenever it runs.
 */
package com.alrivik.feature.searchpage.aivideo;

import java.util.Map;

public final class DeferredCall implements Runnable {
    public final String eventName;
    public final Map params;
    public final Boolean enabled;

    public DeferredCall(final String eventName, final Map params, final Boolean enabled) {
        this.eventName = eventName;
        // The map reference is stored as given, so any change made to that map before run() is
        // included in the report.
        this.params = params;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        final Map currentParams = this.params;
        final Boolean currentEnabled = this.enabled;
        AiVideoTraceHelper.reportTrace(eventName, currentParams, currentEnabled);
    }
}
