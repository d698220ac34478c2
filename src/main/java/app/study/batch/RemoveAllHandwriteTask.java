/*
 * Timed step that turns on handwriting removal for every page. It submits one update through the
 * owning action's page operator, so that action's session must already be initialised.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;

public final class RemoveAllHandwriteTask implements Runnable {
  public final MultiSelectWatermarkAction task;
  public final CaseProcessor.ProcessListener messageSink;
  public final PaperPageModel paperPage;

  public RemoveAllHandwriteTask(
      MultiSelectWatermarkAction task,
      CaseProcessor.ProcessListener messageSink,
      PaperPageModel paperPage) {
    this.task = task;
    this.messageSink = messageSink;
    this.paperPage = paperPage;
  }

  @Override
  public final void run() {
    MultiSelectWatermarkAction liveWatermarkProject = this.task;
    this.messageSink.onMessage("所有页面移除手写");
    PageUpdateHandwrite.Builder2 builder = new PageUpdateHandwrite.Builder2();
    // The given page is the anchor for the update. applyAll extends the removal to every page, so
    // any page of the document would do.
    builder.setPage(this.paperPage, true);
    builder.setRemoveHandwrite(true);
    builder.setApplyAll(true);
    PageUpdateHandwrite update = builder.build();
    liveWatermarkProject.pageOperator.submitUpdate(update);
  }
}
