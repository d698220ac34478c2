/*
 * Runnable that, when run, passes 19999, PageStatConstants.visibleEvent and its parameter map to
 * StatAgent.sendEvent; PageEventStat queues it.
 */
package app.webview.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public final class SendVisibleStatTask implements Runnable {
    public final Map params;

    public SendVisibleStatTask(Map map) {
        this.params = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatAgent.sendEvent(19999, PageStatConstants.visibleEvent, this.params);
    }
}
