/*
 * Runs a second round for an ExportActionBaseAlt. run posts a watermark removal, a toner-saving
 * filter change and a second export on the processor's delayHandler, then flushes it. The
 * ImageExpectation it receives is changed in place, so the caller's object ends with watermark
 * true and genre toner_saving. The export reuses exportParams with a new ResultExporter over the
 * processor's imageOperator and exportDir.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.ucweb.common.util.thread.ThreadManager;

import app.export.ResultExporter;
import scan.verify.ImageExpectation;
import scan.verify.ResultVerifier;

/**
 * 滤镜切换序列任务：按顺序调度以下延迟任务，最后提交执行。
 * <ol>
 *   <li>移除水印（{@link RemoveWatermarkTask}，延迟 0ms）；</li>
 *   <li>切换到省墨模式（{@link DelayedTonerSavingTask}，延迟 500ms）；</li>
 *   <li>第二次导出（{@link SecondExportTask}，延迟 1000ms）。</li>
 * </ol>
 */
public final class FilterSequenceTask implements Runnable {
  /** 当前页面数据，作为滤镜应用的目标 */
  public final PaperPageModel page;
  /** 进度/状态回调监听器 */
  public final ProcessListener listener;
  /** 导出期望（水印开关、题材等） */
  public final ImageExpectation expectations;
  /** 当前导出操作处理器实例 */
  public final ExportActionBaseAlt processor;
  /** 导出目标目录路径 */
  public final String exportDir;
  /** 校验参数 */
  public final ResultVerifier exportParams;

  public FilterSequenceTask(ExportActionBaseAlt processor,
                                 ImageExpectation expectations,
                                 ProcessListener listener,
                                 PaperPageModel page,
                                 String dir,
                                 ResultVerifier params) {
    this.processor = processor;
    this.expectations = expectations;
    this.listener = listener;
    this.page = page;
    this.exportDir = dir;
    this.exportParams = params;
  }

  /**
   * 先将期望的水印开关设为 {@code true} 并调度移除水印任务；
   * 再把期望题材改为 {@code toner_saving} 并调度省墨滤镜任务；
   * 最后创建 {@link ResultExporter} 并调度第二次导出。
   */
  @Override
  public void run() {
    // This is an alias, not a copy, so both assignments below change the object held in
    // expectations.
    ImageExpectation step1Expectation = expectations;
    step1Expectation.watermark = true;
    processor.delayHandler.postDelayed(new RemoveWatermarkTask(processor, listener, page), 0, ThreadManager.getExecutorService());

    // 期望题材同步切换为省墨
    step1Expectation.genre = "toner_saving";
    // In posting order the delays are 0, 500 and 1000 ms. All three tasks are posted before the
    // single flush at the end.
    processor.delayHandler.postDelayed(new DelayedTonerSavingTask(processor, listener, page), 500, ThreadManager.getExecutorService());

    // A new exporter is built for this round and writes into exportDir.
    ResultExporter exporter = new ResultExporter(processor.imageOperator, exportDir);
    processor.delayHandler.postDelayed(new SecondExportTask(processor, listener, exporter, exportParams), 1000, ThreadManager.getExecutorService());
    processor.delayHandler.flush();
  }
}
