/*
 * Runnable that logs a message, then submits one handwriting update with remove set to true for
 * its stored page to the session's pageOperator. MultiSelectWatermarkAction posts it as its last
 * edit step.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class RemoveAllHandwriteTask2 implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final MultiSelectWatermarkAction session;

    public RemoveAllHandwriteTask2(MultiSelectWatermarkAction multiSelectWatermarkAction, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = multiSelectWatermarkAction;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        MultiSelectWatermarkAction session = this.session;
        this.callback.onMessage("所有页面移除手写");
        PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
        // The stored page is passed with a true flag; it is null when the action had no files.
        builder.setPage(this.page, true);
        builder.setNotify(true);
        builder.setRemove(true);
        // Unlike the filter tasks, this update comes from builder.build().
        session.pageOperator.submitUpdate(builder.build());
    }
}
