/*
 * Queued task that posts a start message, then runs confirmPages with a null page list, so every
 * group still flagged valid in the shared map is split in state.
 */
package app.paper.split;

import app.importer.ImportCache;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

// 启动全量分栏
public final class SplitStartTask implements Runnable {
    public final ProcessListener callback;
    public final PageModelUpdater updater;
    public final ImportCache state;

    public SplitStartTask(ProcessListener callback, PageModelUpdater updater, ImportCache state) {
        this.callback = callback;
        this.updater = updater;
        this.state = state;
    }

    @Override
    public final void run() {
        callback.onMessage("开始分栏");
        updater.confirmPages(state, null);
    }
}
