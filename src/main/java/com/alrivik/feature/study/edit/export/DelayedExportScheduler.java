/*
 * Sets export flags on a CyleRioFacade, either at once or after a delay. Flags 2 and 4 go through
 * a debounce keyed by flag: each call cancels that flag's waiting runnable and posts a new one for
 * 1000 ms later. Flags 1 and 8 are set immediately. cancelAll drops every waiting write. The
 * lifecycle callbacks do nothing.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;
import paper.result.controller.CyleRioFacade;

import java.util.LinkedHashMap;

public class DelayedExportScheduler implements BarStateListener {
    @NonNull
    private final CyleRioContext context;
    private CyleRioFacade listener;

    /**
     * Maps each flag to the runnable still waiting to write it; an entry is removed once its
     * runnable runs or cancelAll clears the map, so the map only holds writes that have not
     * happened yet.
     */
    private final LinkedHashMap<Long, Runnable> pendingTasks = new LinkedHashMap<>();

    public DelayedExportScheduler(@NonNull CyleRioContext cyleRioContext, CyleRioFacade listener) {
        this.context = cyleRioContext;
        this.listener = listener;
    }

    @Override
    public void onResume(){
    }

    @Override
    public void onPause(){
    }

    public void onCancel() {
    }

    @Override
    public void onDestroy() {
    }


    public void scheduleFlagTwo() {
        scheduleDelayedRun(2L);
    }

    public void scheduleFlagFour() {
        scheduleDelayedRun(4L);
    }

    /**
     * Unposts every waiting runnable before clearing the map; after this no debounced flag reaches
     * the listener unless it is scheduled again.
     */
    public static void cancelAll(DelayedExportScheduler instance) {
        LinkedHashMap<Long, Runnable> tasks = instance.pendingTasks;
        for( Runnable task : tasks.values()){
            ThreadManager.removeRunnable(task);
        }
        tasks.clear();
    }

    // 同一 flag 的任务只保留最后一次，延迟 1 秒后再写入
    private void scheduleDelayedRun(final @SessionItem.EXPORT_FLAG long flag) {
        final LinkedHashMap<Long, Runnable> tasks = pendingTasks;

        // Calling scheduleFlagTwo three times within a second therefore produces one
        // setExportFlag(2) call, about 1000 ms after the last call.
        ThreadManager.removeRunnable(tasks.get(flag));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The entry is removed before the flag is written, so a schedule call made during
                // or after this run starts a fresh delay instead of cancelling a task that has
                // already fired.
                tasks.remove(flag);
                listener.setExportFlag(flag);
            }
        };
        tasks.put(flag, runnable);
        ThreadManager.postDelayed(2, runnable, 1000);
    }


    public void finishEditing() {
        context.getSessionId();
        listener.setAutoSave(true);
    }

    /**
     * Unlike flags 2 and 4, this write is not debounced and cannot be cancelled by cancelAll.
     */
    public void notifyFlagEight() {
        listener.setExportFlag(8L);
    }

    public void notifyFlagOne() {
        listener.setExportFlag(1L);
    }
}
