/*
 * Announces the start of splitting and calls confirmPages on the shared ImportCache with a null
 * file list. The plain split case queues it 2000 ms after import.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class StartSplitTask implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public StartSplitTask(ProcessListener view, PageModelUpdater splitter, ImportCache results) {
        this.view = view;
        this.splitter = splitter;
        this.results = results;
    }

    @Override
    public final void run() {
        view.onMessage("开始分栏");
        splitter.confirmPages(results, null);
    }
}
