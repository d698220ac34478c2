/*
 * Carries one exposure event's page, argument and params so the event can be reported on another
 * thread.
 */
package stat2;

import com.alrivik.business.stat.StatAgent;

import app.stat4.StatEvent;

import java.util.Map;

public final class ExposeTask implements Runnable {
    public final String pageName;
    public final String eventArg;
    public final Map   params;

    public ExposeTask(String pageName, String eventArg, Map params) {
        this.pageName = pageName;
        this.eventArg = eventArg;
        this.params = params;
    }

    @Override
    public final void run() {
        Map params = this.params;
        // spm is read from params when the task runs, so params must be non-null, and changes made
        // to the stored map before then are seen.
        String spm = (String) params.get("spm");
        StatAgent.trackSimpleEventWithMap(
                StatEvent.create(pageName, eventArg, spm),
                params
        );
    }
}
