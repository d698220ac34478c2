package com.alrivik.feature.videotemplate.export;

/**
 * Reports export failure with code 1000017 to the exporter's callback, if one is set when the task
 * runs.
 */
public final class NotifyExportStatusTask2 implements Runnable {
    public final AiVideoTemplateExporter exporter;

    public NotifyExportStatusTask2(AiVideoTemplateExporter aiVideoTemplateExporter) {
        this.exporter = aiVideoTemplateExporter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVideoTemplateExporter.ExportCallback2 exportCallback = this.exporter.getCallback();
        if (exportCallback != null) {
            // The message is left to its default, so only the code is passed.
            exportCallback.onFail(1000017, null);
        }
    }
}
