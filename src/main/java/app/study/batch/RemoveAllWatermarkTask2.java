/*
 * Runnable that logs a message, then submits one watermark update with remove and watermark both
 * true for its stored page. CloseAutoCropAction posts it as its second step.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class RemoveAllWatermarkTask2 implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final CloseAutoCropAction session;

    public RemoveAllWatermarkTask2(CloseAutoCropAction closeAutoCropAction, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = closeAutoCropAction;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        CloseAutoCropAction session = this.session;
        this.callback.onMessage("all page remove watermark");
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        // The stored page is passed with a true flag; it is null when the action had no files.
        builder.setPage(this.page, true);
        builder.setNotify(true);
        builder.setRemove(true);
        builder.setWatermark(true);
        // The update comes from builder.build() once all four setters have run.
        session.pageOperator.submitUpdate(builder.build());
    }
}
