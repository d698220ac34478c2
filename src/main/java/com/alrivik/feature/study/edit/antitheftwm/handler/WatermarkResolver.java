/*
 * Bridges CallbackToFutureAdapter to the background executor: when the export future is created,
 * the completer is handed to a WatermarkRenderTask, which completes it off the main thread.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.ucweb.common.util.thread.ThreadManager;

public final class WatermarkResolver implements CallbackToFutureAdapter.Resolver {

    public final WatermarkExportTask task;
    public final WatermarkConfig item;

    public WatermarkResolver(WatermarkExportTask task, WatermarkConfig item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ThreadManager.getBackgroundExecutor().execute(new WatermarkRenderTask(this.task, item, completer));
        // The returned object serves only as a debug label for the future's toString.
        return "";
    }
}
