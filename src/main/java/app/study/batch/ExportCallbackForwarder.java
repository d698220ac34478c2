/*
 * Adapts export callbacks to the case's ProcessListener, passing finish and progress events
 * through unchanged.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

import app.export.ExportTask;

final class ExportCallbackForwarder implements ExportTask.ExportListener {
    final CaseProcessor.ProcessListener messageSink;

    ExportCallbackForwarder(ExportFilterEditTask task, CaseProcessor.ProcessListener messageSink) {
        this.messageSink = messageSink;
    }

    @Override
    public void onFinish(boolean success, String message) {
        messageSink.onFinish(success, message);
    }

    @Override
    public void onProgress(int current, int total, String message, CaseProcessor.ImportResult result) {
        messageSink.onProgress(current, total, message, result);
    }
}
