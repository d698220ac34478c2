/*
 * BatchFilterProcessor posts this Runnable last on its delay handler. run wraps the case listener
 * in a FirstExportListener and starts an export of the verifier's files and expectations.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask.ExportListener;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

/**
 * 导出任务：通过 {@link ResultExporter} 按校验参数导出处理结果。
 *
 * @see BatchFilterProcessor#processJpegFiles
 */
public final class ExportTask implements Runnable {
    /** 当前滤镜处理器实例 */
    public final BatchFilterProcessor processor;
    /** 结果导出器 */
    public final app.export.ExportTask exporter;
    /** 校验参数 */
    public final ResultVerifier exportParams;
    /** 进度/状态回调监听器 */
    public final ProcessListener listener;

    public ExportTask(BatchFilterProcessor processor,
               app.export.ExportTask exporter,
               ResultVerifier params,
               ProcessListener listener) {
        this.processor = processor;
        this.exporter = exporter;
        this.exportParams = params;
        this.listener = listener;
    }

    /**
     * 创建 {@link FirstExportListener} 转发导出进度与结果，并发起导出。
     */
    @Override
    public void run() {
        ExportListener exportListener = new FirstExportListener(processor, listener);
        ((ResultExporter) exporter).export(exportParams, exportListener);
    }
}
