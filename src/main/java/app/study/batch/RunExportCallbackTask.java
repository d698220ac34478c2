/*
 * Final step of CloseAutoCropAction. It wraps the case listener in an ExportCallbackAdapter and
 * starts the export of the verifier's files and expectations, so progress and the finish result
 * reach the case listener.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;

import app.export.ExportTask;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

public final class RunExportCallbackTask implements Runnable {
    public final ProcessListener callback;
    /**
     * The field is typed as ExportTask, but run casts it to ResultExporter. Any other ExportTask
     * fails with ClassCastException when the task runs.
     */
    public final ExportTask processor;
    public final ResultVerifier params;
    public final CloseAutoCropAction session;

    public RunExportCallbackTask(CloseAutoCropAction closeAutoCropAction, ExportTask exportTask, ResultVerifier resultVerifier, ProcessListener processListener) {
        this.session = closeAutoCropAction;
        this.processor = exportTask;
        this.params = resultVerifier;
        this.callback = processListener;
    }

    @Override
    public final void run() {
        // A new adapter is made on each run, around the listener given to the constructor.
        CloseAutoCropAction session = this.session;
        ExportCallbackAdapter exportCallbackAdapter = new ExportCallbackAdapter(session, this.callback);
        ((ResultExporter) this.processor).export(this.params, exportCallbackAdapter);
    }
}
