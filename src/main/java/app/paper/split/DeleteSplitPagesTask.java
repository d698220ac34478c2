/*
 * Announces a deletion step, then calls undoSplit on the PageModelUpdater with the fixed argument
 * 1 against the shared ImportCache.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class DeleteSplitPagesTask implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public DeleteSplitPagesTask(ProcessListener view, PageModelUpdater splitter, ImportCache results) {
        this.view = view;
        this.splitter = splitter;
        this.results = results;
    }

    @Override
    public final void run() {
        view.onMessage("删除前2-4页部分分栏页面");
        // The task holds no page list, so which pages are affected is decided entirely inside
        // PageModelUpdater.
        splitter.undoSplit(1, results);
    }
}
