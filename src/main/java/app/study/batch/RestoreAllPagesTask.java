/*
 * Runnable that submits two updates for its stored page to the session's pageOperator, logging a
 * message before each. First comes a watermark update, then a handwriting update, both with remove
 * false. MultiSelectWatermarkAction posts it after the two removals and before
 * TriggerFirstExportTask.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

public final class RestoreAllPagesTask implements Runnable {
    public final ProcessListener callback;
    public final PaperPageModel page;
    public final MultiSelectWatermarkAction session;

    public RestoreAllPagesTask(MultiSelectWatermarkAction multiSelectWatermarkAction, ProcessListener processListener, PaperPageModel paperPageModel) {
        this.session = multiSelectWatermarkAction;
        this.callback = processListener;
        this.page = paperPageModel;
    }

    @Override
    public final void run() {
        MultiSelectWatermarkAction session = this.session;
        ProcessListener callback = this.callback;
        callback.onMessage("所有页面恢复水印");
        PageUpdateWatermark.Builder2 watermarkBuilder = new PageUpdateWatermark.Builder2();
        // The stored page is passed with a true flag; it is null when the action had no files.
        watermarkBuilder.setPage(this.page, true);
        watermarkBuilder.setNotify(true);
        // These are the same flags as in RemoveAllWatermarkTask2 except remove, which is false
        // here.
        watermarkBuilder.setRemove(false);
        watermarkBuilder.setWatermark(true);
        // The watermark update is submitted before the handwriting builder is created, so the two
        // reach pageOperator in that order.
        session.pageOperator.submitUpdate(watermarkBuilder.build());
        callback.onMessage("所有页面恢复手写");
        PageUpdateHandwrite.Builder2 handwriteBuilder = new PageUpdateHandwrite.Builder2();
        handwriteBuilder.setPage(this.page, true);
        handwriteBuilder.setNotify(true);
        // remove false is the opposite of the setting in RemoveAllHandwriteTask2.
        handwriteBuilder.setRemove(false);
        session.pageOperator.submitUpdate(handwriteBuilder.build());
    }
}
