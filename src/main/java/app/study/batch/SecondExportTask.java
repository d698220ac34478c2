/*
 * Starts the second export for an ExportActionBaseAlt. run logs second export, wraps the case
 * listener in a SecondExportListener, and calls export with the stored verifier.
 * FilterSequenceTask posts it last, with a 1000 ms delay.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask;
import app.export.ExportTask.ExportListener;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

/**
 * 第二次导出任务：由 {@link FilterSequenceTask} 调度，再次执行导出操作。
 *
 * @see FilterSequenceTask
 * @see ExportTask
 */
public final class SecondExportTask implements Runnable {
    /** 当前导出处理器实例 */
    public final ExportActionBaseAlt processor;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;
    /** 结果导出器 */
    public final ExportTask exporter;
    /** 校验参数 */
    public final ResultVerifier exportParams;

    public SecondExportTask(ExportActionBaseAlt processor, ProcessListener listener, ExportTask exporter, ResultVerifier params) {
        this.processor = processor;
        this.listener = listener;
        this.exporter = exporter;
        this.exportParams = params;

    }

    /**
     * 输出"second export"日志后创建 {@link SecondExportListener} 作为回调转发器，并发起导出。
     */
    @Override
    public void run() {
        listener.onMessage("second export");
        ExportListener exportListener = new SecondExportListener(processor, listener);
        ((ResultExporter) exporter).export(exportParams, exportListener);
    }
}
