/*
 * Runnable for a FilterCleanupExportTask that logs a message and submits one filter update setting
 * filter type 4 on all pages, built with the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class GrayscaleFilterGroupTask implements Runnable {
    public final FilterCleanupExportTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public GrayscaleFilterGroupTask(FilterCleanupExportTask filterCleanupExportTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = filterCleanupExportTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Only the inherited pageOperator is used, so the owner is held as its AbstractEditTask
        // base.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page change filter to grayscaling");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        builder.setFilterType(new PaperFilterType(4));
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        // This update is made through the PageUpdateFilter constructor that takes the builder,
        // while the handwrite and watermark updates call build().
        PageUpdateFilter pageUpdateFilter = new PageUpdateFilter(builder);
        editTask.pageOperator.submitUpdate(pageUpdateFilter);
    }
}
