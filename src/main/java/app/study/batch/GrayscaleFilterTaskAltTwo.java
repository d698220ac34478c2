/*
 * Runnable that logs a message, then submits one filter update with PaperFilterType(4) for its
 * stored page. The update goes to the pageOperator of an ExportActionBaseAlt session.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class GrayscaleFilterTaskAltTwo implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final ExportActionBaseAlt session;

    public GrayscaleFilterTaskAltTwo(ExportActionBaseAlt exportActionBaseAlt, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = exportActionBaseAlt;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        ExportActionBaseAlt session = this.session;
        this.callback.onMessage("all page change filter to grayscaling");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        builder.setFilterType(new PaperFilterType(4));
        // Only the stored page is passed, together with a true flag; the page is passed on as
        // given.
        builder.setPage(this.page, true);
        builder.setNotify(true);
        // The update is made by handing the builder to the PageUpdateFilter constructor, not by
        // calling build().
        session.pageOperator.submitUpdate(new PageUpdateFilter(builder));
    }
}
