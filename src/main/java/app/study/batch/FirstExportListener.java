/*
 * Passes export progress and the final success flag and message straight to the case's
 * ProcessListener without change. ExportTask creates it for the first export.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask.ExportListener;

class FirstExportListener implements ExportListener {
    final ProcessListener listener;

    FirstExportListener(BatchFilterProcessor processor, ProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int current, int total, String text, ImportResult importResult) {
        listener.onProgress(current, total, text, importResult);
    }

    @Override
    public void onFinish(boolean success, String msg) {
        listener.onFinish(success, msg);
    }
}
