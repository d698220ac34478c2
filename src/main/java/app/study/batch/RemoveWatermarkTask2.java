/*
 * Runnable for an ExportFilterEditTask that logs the watermark step, then submits a
 * watermark-removal update for the given page with apply-to-all and refresh enabled.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveWatermarkTask2 implements Runnable {
    public final ExportFilterEditTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveWatermarkTask2(ExportFilterEditTask exportFilterEditTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = exportFilterEditTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Nothing beyond the pageOperator of the AbstractEditTask base is read from the owner.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page remove watermark");
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        builder.setRemoveWatermark(true);
        builder.setRefresh(true);
        PageUpdateWatermark update = builder.build();
        // The update is submitted on whichever thread runs this Runnable.
        editTask.pageOperator.submitUpdate(update);
    }
}
