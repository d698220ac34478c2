/*
 * Sends one batch's trace summary as a single stat event. export flattens the TraceContext into
 * string pairs: batch duration and counts, executor limits as exe_<name>, task-cost averages under
 * their own keys, per-node overall and process averages as all_<node> and pro_<node>, and each
 * time mark as <mark>_tm, the time from mark to batch end. It returns null, so runHandlers stores
 * null for this class.
 */
package com.alrivik.feature.study.edit.task;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.task.process.CostTracker;

import app.walle.EdgePlaceholderStub;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class TaskTraceStatReporter implements TraceExporter {

    @Override
    public EdgePlaceholderStub export(TaskTraceRecorder.TraceContext context) {
        HashMap<String, String> result = new HashMap<>();
        TaskTraceRecorder.TaskTimeStats stats = context.stats;
        result.put("total_tm", String.valueOf((stats.endTime - stats.startTime)));
        result.put("task_count", String.valueOf(stats.taskCount));
        result.put("image_number", String.valueOf(stats.imageNumber));

        TaskTraceRecorder.ManagerInfo manager = context.manager;
        result.put("max_concur", String.valueOf(manager.maxConcurrency));
        for (TaskTraceRecorder.ExecutorInfo executor : manager.executors) {
            result.put("exe_" + executor.name, String.valueOf(executor.count));
        }

        CostTracker taskCost = stats.taskCosts;
        for (String key : taskCost.getKeys()) {
            double average = taskCost.getAverage(key);
            result.put(key, String.valueOf(average));
        }

        CostTracker nodeCost = stats.nodeCosts;
        for (String key : nodeCost.getKeys()) {
            double all = nodeCost.getAverage(key);
            double process = stats.processCosts.getAverage(key);
            result.put("all_" + key, String.valueOf(all));
            result.put("pro_" + key, String.valueOf(process));
        }
        LinkedHashMap<String, Long> timeMarks = context.timeMarks;
        for (String key : timeMarks.keySet()) {
            Long value = timeMarks.get(key);
            if (value == null) {
                continue;
            }
            // e.g. a mark named crop at 3000 with endTime 3500 sends crop_tm = "500".
            result.put(key + "_tm", String.valueOf((stats.endTime - value)));
        }
        result.put("trace_tag", stats.traceTag);
        result.put("session_id", manager.sessionId);
        result.put("ev_ct", "visual");
        // The map goes out under a fixed event id and name; numbers are sent as decimal strings,
        // e.g. an average of 12.5 as "12.5".
        StatAgent.trackEvent(null, 19999, "camera_task_trace", null, null, null, result);
        return null;
    }
}
