/*
 * Applies filter type 256 to every page for BatchFilterProcessor. run logs progress, builds a
 * PageUpdateFilter for the given page with apply-to-all set, and submits it to the processor's
 * pageOperator. It is the fourth filter step and is posted with a 0 ms delay.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 省墨模式任务：将所有页面的滤镜改为省墨模式（滤镜类型值 256）。
 *
 * @see BrighteningTask
 */
public final class TonerSavingTask implements Runnable {
  /** 当前页面数据，作为滤镜应用的目标 */
  public final PaperPageModel page;
  /** 进度/状态回调监听器 */
  public final ProcessListener listener;
  /** 当前批量滤镜处理器实例 */
  public final BatchFilterProcessor processor;

  public TonerSavingTask(BatchFilterProcessor processor, ProcessListener listener, PaperPageModel page) {
    this.processor = processor;
    this.listener = listener;
    this.page = page;
  }

  /**
   * 输出进度日志，构建省墨滤镜的 {@link PageUpdateFilter} 并提交给页面操作器。
   */
  @Override
  public void run() {
    listener.onMessage("all page change filter to toner_saving");
    PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
    builder.setFilterType(new PaperFilterType(256));
    builder.setPage(page, true);
    // This builds the same update as DelayedTonerSavingTask; only the processor type differs.
    builder.setApplyToAll(true);
    PageUpdateFilter update = new PageUpdateFilter(builder);
    processor.pageOperator.submitUpdate(update);
  }
}
