/*
 * Queues work on an AdRequest and runs it once the request is not paused. enqueueAndFlush adds a
 * task and, if the request is not paused, merges the request's extra params into each task's
 * media_opt before running it. resumePending clears the paused flag and runs the queue on a
 * ThreadUtils2 queue without that merge. Both clear the queue after running it, so each task runs
 * once.
 */
package com.elravo.sdk.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.model.WelleVex2LayoutCallback;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingTaskRunner {

    /**
     * 将任务加入待执行队列，未暂停时补充media_opt后执行并清空全部待执行任务
     */
    public static void enqueueAndFlush(@NonNull AdRequest adRequest, @NonNull WelleVex2LayoutCallback extra, @Nullable Runnable runable) {
        // A null runnable adds nothing but still flushes any tasks already queued.
        if (runable != null) {
            PendingTask task = new PendingTask(extra, runable);
            adRequest.getPendingTasks().add(task);
        }
        if (!adRequest.isPaused()) {
            for (Runnable pendingTask : adRequest.getPendingTasks()) {
                // The cast means every queued runnable has to be a PendingTask, or the flush
                // throws ClassCastException.
                PendingTask pTask = (PendingTask) pendingTask;
                Map<String, String> extraParams = adRequest.getExtraParams();
                // The merge changes the task's extras before it runs, so work that reads those
                // extras sees the updated media_opt.
                if (extraParams != null && !extraParams.isEmpty()) {
                    String mediaOpt = pTask.extras.getString("media_opt");
                    JSONObject optObj = null;
                    if (StringUtils2.isNotEmpty(mediaOpt)) {
                        try {
                            // If the existing media_opt is not valid JSON, optObj stays null and
                            // the merge is skipped, leaving the old string.
                            optObj = new JSONObject(mediaOpt);
                        } catch (JSONException e) {
                        }
                    } else {
                        optObj = new JSONObject();
                    }
                    if (optObj != null) {
                        StatsReporter.merge(optObj, new JSONObject(extraParams));
                        pTask.extras.put("media_opt", optObj.toString());
                    }
                }
                pTask.run();
            }
            // Clearing after the loop keeps the queue unchanged while it is iterated.
            adRequest.getPendingTasks().clear();
        }
    }

    public static void resumePending(@NonNull final AdRequest adRequest) {
        // The flag is cleared right away, so an enqueueAndFlush call before the posted runnable
        // runs can flush the queue first.
        adRequest.setPaused(false);

        ThreadUtils2.post(4, new Runnable() {
            @Override
            public void run() {
                // Tasks run here skip the media_opt merge that enqueueAndFlush does.
                for (Runnable task : adRequest.getPendingTasks()) {
                    task.run();
                }
                adRequest.getPendingTasks().clear();
            }
        });
    }

    /**
     * Pairs a task with the extras that flushing may update before the task runs.
     */
    private static class PendingTask implements Runnable {

        private WelleVex2LayoutCallback extras;
        private Runnable task;

        public PendingTask(@NonNull WelleVex2LayoutCallback extra, @NonNull Runnable runable) {
            extras = extra;
            task = runable;
        }

        @Override
        public void run() {
            task.run();
        }


    }
}
