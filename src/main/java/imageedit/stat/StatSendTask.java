package imageedit.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.StatEvent;

/**
 * Runnable that sends one custom stat event with the given params.
 */
public final class StatSendTask implements Runnable {
    public final StatEvent event;
    public final Map params;

    public StatSendTask(StatEvent event, Map map) {
        this.event = event;
        this.params = map;
    }

    @Override
    public final void run() {
        // Same send path and event id as the other stat tasks.
        StatAgent.sendCustom(19999, this.event, this.params);
    }
}
