/*
 * Submits one grayscale filter change, type 4, that covers every page. run logs progress, builds a
 * PageUpdateFilter naming the given page with apply-to-all on, and passes it to the
 * BatchFilterProcessor's pageOperator. BatchFilterProcessor posts it as the third filter step,
 * after brightening.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 灰度化任务：将所有页面的滤镜改为灰度模式（滤镜类型值 4）。
 *
 * @see TonerSavingTask
 */
public final class GrayscaleTask implements Runnable {
  /** 当前页面数据，作为滤镜应用的目标 */
  public final PaperPageModel page;
  /** 进度/状态回调监听器 */
  public final ProcessListener listener;
  /** 当前批量滤镜处理器实例 */
  public final BatchFilterProcessor processor;

  public GrayscaleTask(BatchFilterProcessor processor, ProcessListener listener, PaperPageModel page) {
    this.processor = processor;
    this.listener = listener;
    this.page = page;
  }

  /**
   * 输出进度日志，构建灰度滤镜的 {@link PageUpdateFilter} 并提交给页面操作器。
   */
  @Override
  public void run() {
    listener.onMessage("all page change filter to grayscaling");
    PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
    builder.setFilterType(new PaperFilterType(4));
    builder.setPage(page, true);
    // No reprocess flag is set here, unlike BrighteningTask.
    builder.setApplyToAll(true);
    PageUpdateFilter update = new PageUpdateFilter(builder);
    processor.pageOperator.submitUpdate(update);
  }
}
