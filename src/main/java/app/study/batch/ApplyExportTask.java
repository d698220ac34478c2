/*
 * Runnable that starts an export and sends its callbacks back to the owning
 * FilterCleanupExportTask and the progress listener through a new GrayscaleCallbackForwarder.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

import app.export.ExportTask;
import app.export.ResultExporter;
import scan.verify.ResultVerifier;

public final class ApplyExportTask implements Runnable {
    /**
     * The fields are public and final and are set only by the constructor.
     */
    public final FilterCleanupExportTask task;
    public final ExportTask exportTask;
    public final ResultVerifier verifier;
    public final CaseProcessor.ProcessListener listener;

    public ApplyExportTask(FilterCleanupExportTask filterCleanupExportTask, ExportTask exportTask, ResultVerifier resultVerifier, CaseProcessor.ProcessListener processListener) {
        this.task = filterCleanupExportTask;
        this.exportTask = exportTask;
        this.verifier = resultVerifier;
        this.listener = processListener;
    }

    @Override
    public final void run() {
        FilterCleanupExportTask filterCleanupExportTask = this.task;
        // A fresh forwarder is made on each run; the call below casts exportTask to
        // ResultExporter, so any other ExportTask type throws ClassCastException.
        GrayscaleCallbackForwarder grayscaleCallbackForwarder = new GrayscaleCallbackForwarder(filterCleanupExportTask, this.listener);
        ((ResultExporter) this.exportTask).export(this.verifier, grayscaleCallbackForwarder);
    }
}
