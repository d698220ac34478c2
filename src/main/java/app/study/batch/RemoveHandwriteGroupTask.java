/*
 * Runnable for a FilterCleanupExportTask that logs a message and submits one handwriting-removal
 * update for all pages, built with the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveHandwriteGroupTask implements Runnable {
    public final FilterCleanupExportTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveHandwriteGroupTask(FilterCleanupExportTask filterCleanupExportTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = filterCleanupExportTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Only the pageOperator inherited from AbstractEditTask is used.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page remove handwrite");
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        builder.setPage(this.page, true);
        // The removal flag and the apply-to-all flag are both set before build, so the update
        // carries both.
        builder.setRemoveHandwrite(true);
        builder.setApplyToAll(true);
        // Unlike the filter tasks, this update comes from the builder's build() method and is
        // submitted as it is.
        PageUpdateHandwrite update = builder.build();
        editTask.pageOperator.submitUpdate(update);
    }
}
