/*
 * Final step of MultiSelectWatermarkAction. It wraps the case listener in an
 * ExportCallbackAdapterAlt and starts the export of the verifier's files and expectations, so
 * progress and the finish result reach the case listener.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

public final class StartExportTask implements Runnable {
    public final ProcessListener callback;
    /**
     * The field is typed as ExportTask, but run casts it to ResultExporter. Any other ExportTask
     * fails with ClassCastException when the task runs.
     */
    public final ExportTask processor;
    public final ResultVerifier params;
    public final MultiSelectWatermarkAction session;

    public StartExportTask(MultiSelectWatermarkAction multiSelectWatermarkAction, ExportTask exportTask, ResultVerifier resultVerifier, ProcessListener processListener) {
        this.session = multiSelectWatermarkAction;
        this.processor = exportTask;
        this.params = resultVerifier;
        this.callback = processListener;
    }

    @Override
    public final void run() {
        // A new adapter is made on each run, around the listener given to the constructor.
        MultiSelectWatermarkAction session = this.session;
        ExportCallbackAdapterAlt exportCallbackAdapterAlt = new ExportCallbackAdapterAlt(session, this.callback);
        ((ResultExporter) this.processor).export(this.params, exportCallbackAdapterAlt);
    }
}
