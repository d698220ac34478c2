/*
 * Runnable with the same body as SplitStartTask: it sends a start message and calls confirmPages
 * with null, which processes every group still flagged valid.
 */
package app.paper.split;

import app.importer.ImportCache;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

// 启动全量分栏
public final class StartSplitTask2 implements Runnable {
    public final ProcessListener callback;
    public final PageModelUpdater updater;
    public final ImportCache state;

    public StartSplitTask2(ProcessListener callback, PageModelUpdater updater, ImportCache state) {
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
