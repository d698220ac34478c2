/*
 * Announces the start of splitting and calls confirmPages with the shared ImportCache and a null
 * file list. The resume task passes its own file list instead.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class StartSplitJob implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public StartSplitJob(ProcessListener view, PageModelUpdater splitter, ImportCache results) {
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
