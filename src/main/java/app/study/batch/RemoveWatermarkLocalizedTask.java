/*
 * Runnable for a ReopenAutoCropTask that logs a fixed message and submits a watermark-removal
 * update with apply-to-all and refresh set, built around the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveWatermarkLocalizedTask implements Runnable {
    public final ReopenAutoCropTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveWatermarkLocalizedTask(ReopenAutoCropTask reopenAutoCropTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = reopenAutoCropTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Only the pageOperator inherited from AbstractEditTask is reached through the owner.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("所有图移除水印");
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        builder.setRemoveWatermark(true);
        // Refresh is set here but not in the handwrite or filter updates.
        builder.setRefresh(true);
        PageUpdateWatermark update = builder.build();
        editTask.pageOperator.submitUpdate(update);
    }
}
