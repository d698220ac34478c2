/*
 * Applies filter type 256 to every page on behalf of an ExportActionBaseAlt. run logs a message,
 * then builds a PageUpdateFilter for the given page with apply-to-all set. It submits this to that
 * processor's pageOperator. FilterSequenceTask posts it after RemoveWatermarkTask and before
 * SecondExportTask.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 延迟省墨模式任务：将所有页面的滤镜改为省墨模式（滤镜类型值 256）。
 * <p>
 * 由 {@link FilterSequenceTask} 在移除水印后延迟 500ms 调度执行。
 * 与 {@link TonerSavingTask} 的更新内容相同，只是由导出处理器调度。
 *
 * @see TonerSavingTask
 * @see FilterSequenceTask
 */
public final class DelayedTonerSavingTask implements Runnable {
    /** 当前页面数据，作为滤镜应用的目标 */
    public final PaperPageModel page;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;
    /** 当前导出处理器实例 */
    public final ExportActionBaseAlt processor;

    public DelayedTonerSavingTask(ExportActionBaseAlt processor, ProcessListener listener, PaperPageModel page) {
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
        // setPage names the given page and setApplyToAll widens the update to all pages. No
        // reprocess flag is set, unlike RemoveWatermarkTask, which is posted just before this
        // task.
        builder.setPage(page, true);
        builder.setApplyToAll(true);
        PageUpdateFilter update = new PageUpdateFilter(builder);
        processor.pageOperator.submitUpdate(update);
    }
}
