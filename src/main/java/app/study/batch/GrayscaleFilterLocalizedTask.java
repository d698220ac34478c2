/*
 * Runnable for a ReopenAutoCropTask that logs a fixed message, then submits one filter update with
 * filter type 4 and apply-to-all set, built around the given page.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public final class GrayscaleFilterLocalizedTask implements Runnable {
    public final ReopenAutoCropTask task;
    public final CaseProcessor.ProcessListener listener;
    public final PaperPageModel page;

    public GrayscaleFilterLocalizedTask(ReopenAutoCropTask reopenAutoCropTask, CaseProcessor.ProcessListener processListener, PaperPageModel paperPageModel) {
        this.task = reopenAutoCropTask;
        this.listener = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        // Nothing specific to ReopenAutoCropTask is read; the update goes through the pageOperator
        // of its AbstractEditTask base.
        AbstractEditTask editTask = this.task;
        this.listener.onMessage("所有图修改滤镜grayscaling");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        // Code 4 matches the grayscaling tasks elsewhere in this package, while toner saving uses
        // 256.
        builder.setFilterType(new PaperFilterType(4));
        builder.setPage(this.page, true);
        builder.setApplyToAll(true);
        PageUpdateFilter pageUpdateFilter = new PageUpdateFilter(builder);
        editTask.pageOperator.submitUpdate(pageUpdateFilter);
    }
}
