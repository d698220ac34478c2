/*
 * Runnable that reports a snapshot of the task counts (total, going, success, fail, pending,
 * queue) as the "ai_task_summary_status" statistics event on page "page_ai_task".
 */
package com.alrivik.feature.aiagenttask;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.aiagenttask.net.Counter;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class StatTaskSummaryTask implements Runnable {

    public final Counter counter;

    public StatTaskSummaryTask(Counter counter) {
        this.counter = counter;
    }

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        // The counter must be non-null, or run throws a NullPointerException at the first getter.
        Counter counter = this.counter;
        // Each count is turned into a decimal string, because the args map holds strings only.
        args.put("task_total", String.valueOf(counter.getTotal()));
        args.put("task_going", String.valueOf(counter.getGoing()));
        args.put("task_success", String.valueOf(counter.getSuccess()));
        args.put("task_fail", String.valueOf(counter.getFail()));
        args.put("task_pending", String.valueOf(counter.getPending()));
        args.put("task_queue", String.valueOf(counter.getQueue()));
        StatAgent.s(19999, StatEvent.create("page_ai_task", "ai_task_summary_status", SpmUtils.withPrefixAndTwoParts("30143010", "home", "ai_task_status")), args);
    }
}
