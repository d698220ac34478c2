/*
 * Timed step that turns on handwriting removal for every page. It reports a message, then submits
 * one update through the owning action's page operator, whose session must already exist.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;

public final class RemoveHandwriteTask implements Runnable {
    public final CloseAutoCropAction task;
    public final CaseProcessor.ProcessListener messageSink;
    public final PaperPageModel paperPage;

    public RemoveHandwriteTask(CloseAutoCropAction task, CaseProcessor.ProcessListener messageSink, PaperPageModel paperPage) {
        this.task = task;
        this.messageSink = messageSink;
        this.paperPage = paperPage;
    }

    @Override
    public final void run() {
        CloseAutoCropAction closeAutoCropAction = this.task;
        this.messageSink.onMessage("all page remove handwrite");
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        // The given page is only the anchor. applyAll makes the removal cover every page, and one
        // submitted update carries the whole change.
        builder.setPage(this.paperPage, true);
        builder.setRemoveHandwrite(true);
        builder.setApplyAll(true);
        PageUpdateHandwrite update = builder.build();
        closeAutoCropAction.pageOperator.submitUpdate(update);
    }
}
