/*
 * Announces that splitting resumes and calls confirmPages with the shared ImportCache and this
 * task's own file list. The start-split tasks pass null instead of a list.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import java.util.List;

public final class ResumeSplitTask implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    /**
     * This list is handed to confirmPages unchanged when run executes.
     */
    public final List files;
    public ResumeSplitTask(ProcessListener view, PageModelUpdater splitter, ImportCache results, List files) {
        this.view = view;
        this.splitter = splitter;
        this.results = results;

        this.files = files;
    }

    @Override
    public final void run() {
        view.onMessage("继续添加分栏开始");
        splitter.confirmPages(results, files);
    }
}
