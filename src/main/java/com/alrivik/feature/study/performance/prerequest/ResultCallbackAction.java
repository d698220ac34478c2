/*
 * onComplete action that runs the callback with the result list. The list is shared with
 * NonEmptyStringCollector, so the callback gets every non-empty string gathered before completion.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class ResultCallbackAction implements io.reactivex.functions.Action {

    public final ThreadManager.RunnableEx callback;

    public final List results;

    public ResultCallbackAction(ThreadManager.RunnableEx callback, List results) {
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        callback.setArg(results);
        callback.run();
    }
}
