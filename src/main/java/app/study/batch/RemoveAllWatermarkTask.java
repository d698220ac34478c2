/*
 * Timed step that turns on watermark removal for every page. It submits one update through the
 * owning action's page operator, which needs that action's session set up first.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;

public final class RemoveAllWatermarkTask implements Runnable {
    public final MultiSelectWatermarkAction task;
    public final CaseProcessor.ProcessListener messageSink;
    public final PaperPageModel paperPage;

    public RemoveAllWatermarkTask(MultiSelectWatermarkAction task, CaseProcessor.ProcessListener messageSink, PaperPageModel paperPage) {
        this.task = task;
        this.messageSink = messageSink;
        this.paperPage = paperPage;
    }

    @Override
    public final void run() {
        MultiSelectWatermarkAction multiSelectWatermarkAction = this.task;
        this.messageSink.onMessage("所有页面移除水印");
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        // The update is built around the given page, with applyAll set. forceUpdate is set as
        // well, and the update is submitted even if the page already has this state.
        builder.setPage(this.paperPage, true);
        builder.setApplyAll(true);
        builder.setRemoveWatermark(true);
        builder.setForceUpdate(true);
        PageUpdateWatermark update = builder.build();
        multiSelectWatermarkAction.pageOperator.submitUpdate(update);
    }
}
