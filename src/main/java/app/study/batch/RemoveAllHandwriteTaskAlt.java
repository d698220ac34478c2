/*
 * Runnable that logs a message, then submits one handwriting update with remove set to true for
 * its stored page. The update goes to the pageOperator of an ExportActionBaseAlt session.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class RemoveAllHandwriteTaskAlt implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final ExportActionBaseAlt session;

    public RemoveAllHandwriteTaskAlt(ExportActionBaseAlt exportActionBaseAlt, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = exportActionBaseAlt;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        ExportActionBaseAlt session = this.session;
        this.callback.onMessage("all page remove handwrite");
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        // The stored page is passed with a true flag, exactly as given to the constructor.
        builder.setPage(this.page, true);
        builder.setRemove(true);
        builder.setNotify(true);
        // The update comes from builder.build(), with remove and notify both set before it.
        session.pageOperator.submitUpdate(builder.build());
    }
}
