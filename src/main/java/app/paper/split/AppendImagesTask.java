/*
 * Imports a further batch of images. It reports the batch size, has the PageModelUpdater turn the
 * images into page models recorded in the shared ImportCache, and appends those pages to the
 * caller's target list.
 */
package app.paper.split;

import app.importer.ImportCache;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import java.util.List;

public final class AppendImagesTask implements Runnable {
    public final ProcessListener view;
    public final List images;
    public final EditSessionConfig session;
    public final PageModelUpdater splitter;
    public final List targets;
    public final ImportCache results;

    /**
     * The parameters put targets before splitter, which is the reverse of the field order.
     * Swapping the arguments fails to compile because the types differ.
     */
    public AppendImagesTask(ProcessListener view, List images, EditSessionConfig session, List targets, PageModelUpdater splitter, ImportCache results) {
        this.view = view;
        this.images = images;
        this.session = session;
        this.splitter = splitter;
        this.targets = targets;
        this.results = results;
    }

    @Override
    public final void run() {
        // The message carries the count; for example, a list of 3 images yields "继续添加3张图".
        String message = "继续添加" + images.size() + "张图";
        view.onMessage(message);
        List<PaperPageModel> pages = splitter.importFiles(images, results);
        // addAll changes the list the caller passed in, so the new pages appear through the
        // caller's own reference, in the order importFiles returned them.
        targets.addAll(pages);
    }
}
