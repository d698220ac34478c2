/*
 * Bridges the exporter's ExportListener to the case's ProcessListener used by
 * RunExportCallbackTask. Progress and finish events pass straight through with their arguments
 * unchanged.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask;

class ExportCallbackAdapter implements ExportTask.ExportListener {
    /**
     * Every event goes to this listener alone, with nothing filtered or altered on the way.
     */
    final ProcessListener callback;

    ExportCallbackAdapter(CloseAutoCropAction closeAutoCropAction, ProcessListener processListener) {
        this.callback = processListener;
    }

    @Override
    public void onProgress(int current, int total, String taskName, com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult importResult) {
        this.callback.onProgress(current, total, taskName, importResult);
    }

    @Override
    public void onFinish(boolean success, String callbackString) {
        this.callback.onFinish(success, callbackString);
    }
}
