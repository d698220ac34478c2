/*
 * Submits one filter change of type 16 that covers every page. run logs progress, then builds a
 * PageUpdateFilter that names the given page and sets reprocess and apply-to-all. It submits this
 * through the processor's pageOperator. BatchFilterProcessor posts this task as the second filter
 * step.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 增亮任务：将所有页面的滤镜改为增亮模式（滤镜类型值 16）。
 *
 * @see GrayscaleTask
 */
public final class BrighteningTask implements Runnable {
    /** 当前页面数据，作为滤镜应用的目标 */
    public final PaperPageModel page;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;
    /** 当前批量滤镜处理器实例 */
    public final BatchFilterProcessor processor;

    public BrighteningTask(BatchFilterProcessor processor, ProcessListener listener, PaperPageModel page) {
        this.processor = processor;
        this.listener = listener;
        this.page = page;
    }

    /**
     * 输出进度日志，构建增亮滤镜的 {@link PageUpdateFilter} 并提交给页面操作器。
     */
    @Override
    public void run() {
        listener.onMessage("all page change filter to brightening");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        builder.setFilterType(new PaperFilterType(16));
        builder.setPage(page, true);
        // This update sets reprocess, unlike GrayscaleTask, TonerSavingTask and WorkSceneTask.
        builder.setReprocess(true);
        builder.setApplyToAll(true);
        PageUpdateFilter update = new PageUpdateFilter(builder);
        processor.pageOperator.submitUpdate(update);
    }
}
