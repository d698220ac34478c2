/*
 * Runnable that reports one timing event: the elapsed milliseconds and the request count, both as
 * strings, under a fixed event id and the history search category. It holds its values from
 * construction and sends nothing until run.
 */
package history.search;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class BatchRequestCostStat implements Runnable {
    public final long costTime;
    public final int requestCount;

    public BatchRequestCostStat(long costTime, int requestCount) {
        this.costTime = costTime;
        this.requestCount = requestCount;
    }

    @Override
    public final void run() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("cost_time", String.valueOf(this.costTime));
        eventMap.put("req_count", String.valueOf(this.requestCount));
        // The map keys cost_time and req_count carry the values, and the event names place it
        // beside the batch error event.
        StatAgent.onEvent(19999, StatEvent.build("search_img_history", "search_img_history_batch_res_request_cost_time", SpmUtils.build("30143010", "history", "batch_res_request")), eventMap);
    }
}
