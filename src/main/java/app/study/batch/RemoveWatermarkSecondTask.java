/*
 * Runnable for an ExportFilterEditTask that logs the watermark step and submits one removal update
 * for the given page, with apply-to-all and refresh turned on.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveWatermarkSecondTask implements Runnable {
    public final ExportFilterEditTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveWatermarkSecondTask(ExportFilterEditTask exportFilterEditTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = exportFilterEditTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // The owner is used only for its inherited pageOperator.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page remove watermark");
        // A fresh builder on each run means each run submits its own update object.
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        builder.setRemoveWatermark(true);
        builder.setRefresh(true);
        PageUpdateWatermark update = builder.build();
        editTask.pageOperator.submitUpdate(update);
    }
}
