/*
 * Announces that splitting is undone and calls discardPending with the shared ImportCache. The
 * undo case queues it on the main-thread executor after split verification.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class UndoSplitRunnable implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public UndoSplitRunnable(ProcessListener view, PageModelUpdater splitter, ImportCache results) {
        this.view = view;
        this.splitter = splitter;
        this.results = results;
    }

    @Override
    public final void run() {
        view.onMessage("撤销分栏");
        splitter.discardPending(results);
    }
}
