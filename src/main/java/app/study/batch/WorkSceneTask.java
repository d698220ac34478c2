/*
 * Applies filter type 3 to every page for BatchFilterProcessor. run logs progress, builds a
 * PageUpdateFilter naming the given page with apply-to-all on, and submits it to the processor's
 * pageOperator. BatchFilterProcessor posts it as the fifth and last filter step, with a 1000 ms
 * delay.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

/**
 * 工作场景任务：将所有页面的滤镜改为工作场景模式（滤镜类型值 3）。
 *
 * @see TonerSavingTask
 */
public final class WorkSceneTask implements Runnable {
    /** 当前页面数据，作为滤镜应用的目标 */
    public final PaperPageModel page;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;
    /** 当前批量滤镜处理器实例 */
    public final BatchFilterProcessor processor;

    public WorkSceneTask(BatchFilterProcessor processor, ProcessListener listener, PaperPageModel page) {
        this.processor = processor;
        this.listener = listener;
        this.page = page;
    }

    /**
     * 输出进度日志，构建工作场景滤镜的 {@link PageUpdateFilter} 并提交给页面操作器。
     */
    @Override
    public void run() {
        listener.onMessage("all page change filter to work_scene");
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        // Type 3 goes with genre work_scene, the value BatchFilterProcessor leaves on the shared
        // expectation.
        builder.setFilterType(new PaperFilterType(3));
        builder.setPage(page, true);
        builder.setApplyToAll(true);
        PageUpdateFilter update = new PageUpdateFilter(builder);
        processor.pageOperator.submitUpdate(update);

    }

}
