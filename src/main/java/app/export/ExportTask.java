/*
 * Declares the listener that an export reports to: onProgress calls carrying a count, a total and
 * a description, and an onFinish call carrying success and a message.
 */
package app.export;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

public interface ExportTask {
    interface ExportListener {
        void onProgress(int current, int total, String desc, CaseProcessor.ImportResult result);

        void onFinish(boolean success, String message);
    }
}
