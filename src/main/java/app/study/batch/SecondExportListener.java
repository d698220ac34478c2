/*
 * Passes progress and the final result of the second export straight to the case's ProcessListener
 * without change. SecondExportTask creates it in place of FirstExportListener.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask.ExportListener;

class SecondExportListener implements ExportListener {
    final ProcessListener listener;

    SecondExportListener(ExportActionBaseAlt processor, ProcessListener listener) {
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
