/*
 * Removes the watermark from every page for an ExportActionBaseAlt. run logs progress and builds a
 * PageUpdateWatermark with the given page, apply-to-all, remove and reprocess set. It submits this
 * to the processor's pageOperator. FilterSequenceTask posts it first, with no delay.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 移除水印任务：对所有页面提交移除水印的更新。
 *
 * @see FilterSequenceTask
 */
public final class RemoveWatermarkTask implements Runnable {
    /** 当前页面数据 */
    public final PaperPageModel page;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;
    /** 当前导出处理器实例 */
    public final ExportActionBaseAlt processor;

    public RemoveWatermarkTask(ExportActionBaseAlt processor, ProcessListener listener, PaperPageModel page) {
        this.processor = processor;
        this.listener = listener;
        this.page = page;
    }

    /**
     * 输出进度日志，构建 {@link PageUpdateWatermark} 并提交给页面操作器。
     */
    @Override
    public void run() {
        listener.onMessage("all page remove watermark");
        PageUpdateWatermark.Builder2 builder = new PageUpdateWatermark.Builder2();
        builder.setPage(page, true);
        builder.setApplyToAll(true);
        builder.setRemoveWatermark(true);
        builder.setReprocess(true);
        // Here the update comes from builder.build(), while the filter tasks pass their builder to
        // the PageUpdateFilter constructor.
        PageUpdateWatermark update = builder.build();
        processor.pageOperator.submitUpdate(update);
    }
}
