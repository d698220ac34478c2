/*
 * Runnable that, when run, passes 19999, PageStatConstants.leaveEvent and its parameter map to
 * StatAgent.sendEvent; PageEventStat queues it.
 */
package app.webview.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public final class SendLeaveStatTask implements Runnable {
    public final Map params;

    public SendLeaveStatTask(Map map) {
        this.params = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatAgent.sendEvent(19999, PageStatConstants.leaveEvent, this.params);
    }
}
