/*
 * Runnable for an ExportFilterEditTask that logs the toner_saving step and submits one filter
 * update with filter type 256 and apply-to-all set, built around the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class TonerSavingFilterTask implements Runnable {
    public final ExportFilterEditTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public TonerSavingFilterTask(ExportFilterEditTask exportFilterEditTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = exportFilterEditTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Only the pageOperator from the AbstractEditTask base is used.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page change filter to toner_saving");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        // 256 is the only value here that differs from the grayscaling tasks, which use 4; the
        // builder calls are otherwise the same.
        builder.setFilterType(new PaperFilterType(256));
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        PageUpdateFilter pageUpdateFilter = new PageUpdateFilter(builder);
        editTask.pageOperator.submitUpdate(pageUpdateFilter);
    }
}
