/*
 * Runnable for an ExportFilterEditTask that logs the handwriting step and submits one removal
 * update for the given page with apply-to-all on.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveHandwriteTask2 implements Runnable {
    public final ExportFilterEditTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveHandwriteTask2(ExportFilterEditTask exportFilterEditTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = exportFilterEditTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Only the pageOperator from the AbstractEditTask base is touched.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("all page remove handwrite");
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        // setPage receives the stored page with true, the same call that every task in this
        // package makes.
        builder.setPage(this.page, true);
        builder.setRemoveHandwrite(true);
        builder.setApplyToAll(true);
        PageUpdateHandwrite update = builder.build();
        // Submission happens on whatever thread runs this Runnable; no executor is chosen here.
        editTask.pageOperator.submitUpdate(update);
    }
}
