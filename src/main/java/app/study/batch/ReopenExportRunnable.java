/*
 * Final timed step of the MC7 case. It starts the export with the verifier and routes export
 * callbacks to the case's listener through ReopenCallbackForwarder.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

import app.export.ExportTask;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

public final class ReopenExportRunnable implements Runnable {
    public final ReopenAutoCropTask task;
    public final ExportTask exporter;
    public final ResultVerifier exportState;
    public final CaseProcessor.ProcessListener messageSink;

    public ReopenExportRunnable(ReopenAutoCropTask task, ExportTask exporter, ResultVerifier exportState, CaseProcessor.ProcessListener messageSink) {
        this.task = task;
        this.exporter = exporter;
        this.exportState = exportState;
        this.messageSink = messageSink;
    }

    @Override
    public final void run() {
        // The exporter is typed as ExportTask but is cast to ResultExporter for export, so any
        // other ExportTask throws ClassCastException.
        ReopenAutoCropTask reopenAutoCropTask = this.task;
        ((ResultExporter) this.exporter).export(this.exportState, new ReopenCallbackForwarder(reopenAutoCropTask, this.messageSink));
    }
}
