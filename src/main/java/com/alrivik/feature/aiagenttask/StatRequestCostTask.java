/*
 * Runnable that reports one request's path and cost time as a statistics event,
 * "ai_task_request_cost_time", on page "page_ai_task".
 */
package com.alrivik.feature.aiagenttask;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class StatRequestCostTask implements Runnable {

    public final String requestPath;

    public final long costTime;

    public StatRequestCostTask(String requestPath, long costTime) {
        this.requestPath = requestPath;
        this.costTime = costTime;
    }

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        String requestPath = this.requestPath;
        long costTime = this.costTime;
        args.put("req_path", requestPath);
        // The cost is sent as a decimal string, in whatever unit the caller measured.
        args.put("cost_time", String.valueOf(costTime));
        StatAgent.s(19999, StatEvent.create("page_ai_task", "ai_task_request_cost_time", SpmUtils.withPrefixAndTwoParts("30143010", "home", "ai_task_request")), args);
    }
}
