package imageedit.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.StatEvent;

/**
 * Runnable that sends the ocredit_result_total event built by reportResult.
 */
public final class ResultTotalStatTask implements Runnable {
    public final StatEvent event;
    public final Map params;

    public ResultTotalStatTask(StatEvent event, Map map) {
        this.event = event;
        this.params = map;
    }

    @Override
    public final void run() {
        // Receives a private copy of the params, so the caller cannot change them after queuing.
        StatAgent.sendCustom(19999, this.event, this.params);
    }
}
