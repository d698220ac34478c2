/*
 * Runnable for a ReopenAutoCropTask that logs a fixed message, then submits a handwriting-removal
 * update with apply-to-all set, built around the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class RemoveHandwriteLocalizedTask implements Runnable {
    public final ReopenAutoCropTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public RemoveHandwriteLocalizedTask(ReopenAutoCropTask reopenAutoCropTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = reopenAutoCropTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // The owner is read only through its AbstractEditTask base, for pageOperator.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("所有图移除手写");
        // A new builder is made on each run, so repeated runs submit independent updates.
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        builder.setPage(this.page, true);
        builder.setRemoveHandwrite(true);
        builder.setApplyToAll(true);
        PageUpdateHandwrite update = builder.build();
        editTask.pageOperator.submitUpdate(update);
    }
}
