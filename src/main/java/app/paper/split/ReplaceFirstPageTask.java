/*
 * Replaces one page. It takes the first page model and the first file from two lists and passes
 * both, with the shared ImportCache, to PageModelUpdater.replacePage.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import java.io.File;
import java.util.List;

public final class ReplaceFirstPageTask implements Runnable {
    public final ProcessListener view;
    public final PageModelUpdater splitter;
    public final ImportCache results;

    public final List pages;
    public final List files;
    public ReplaceFirstPageTask(ProcessListener view, PageModelUpdater splitter, ImportCache results, List pages, List files) {
        this.view = view;
        this.splitter = splitter;
        this.results = results;

        this.pages = pages;
        this.files = files;
    }

    @Override
    public final void run() {
        view.onMessage("替换第一页原图");
        // Both lists need at least one element, or get(0) throws IndexOutOfBoundsException. The
        // elements are cast, so an element of the wrong type throws ClassCastException. Index 0 of
        // one list is paired with index 0 of the other.
        PaperPageModel page = (PaperPageModel) pages.get(0);
        File file = (File) files.get(0);
        splitter.replacePage(results, page, file);
    }
}
