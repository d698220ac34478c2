/*
 * Runnable that logs a message, then submits one filter update with PaperFilterType(4) for its
 * stored page to the session's pageOperator. CloseAutoCropAction posts it as its third step.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class GrayscaleFilterTask implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final CloseAutoCropAction session;

    public GrayscaleFilterTask(CloseAutoCropAction closeAutoCropAction, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = closeAutoCropAction;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        CloseAutoCropAction session = this.session;
        this.callback.onMessage("all page change filter to grayscaling");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        builder.setFilterType(new PaperFilterType(4));
        // Only the stored page is passed, together with a true flag; if the action had no files,
        // that page is null.
        builder.setPage(this.page, true);
        builder.setNotify(true);
        // The update is made by handing the builder to the PageUpdateFilter constructor, not by
        // calling build().
        session.pageOperator.submitUpdate(new PageUpdateFilter(builder));
    }
}
