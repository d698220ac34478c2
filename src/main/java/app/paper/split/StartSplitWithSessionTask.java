/*
 * Announces the start of splitting and calls confirmPages with the shared ImportCache and a null
 * file list. The session config is kept in a field, but run calls only the listener and the
 * PageModelUpdater.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class StartSplitWithSessionTask implements Runnable {
    public final ProcessListener view;
    public final EditSessionConfig session;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public StartSplitWithSessionTask(ProcessListener view, EditSessionConfig session, PageModelUpdater splitter, ImportCache results) {
        this.view = view;
        this.session = session;
        this.splitter = splitter;
        this.results = results;
    }

    @Override
    public final void run() {
        view.onMessage("开始分栏");
        splitter.confirmPages(results, null);
    }
}
