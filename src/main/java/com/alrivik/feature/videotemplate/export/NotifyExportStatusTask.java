package com.alrivik.feature.videotemplate.export;

/**
 * Reports export failure with code 1000017 to the exporter's callback, if one is set when the task
 * runs.
 */
public final class NotifyExportStatusTask implements Runnable {
    public final AiVideoTemplateExporter exporter;

    public NotifyExportStatusTask(AiVideoTemplateExporter aiVideoTemplateExporter) {
        this.exporter = aiVideoTemplateExporter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AiVideoTemplateExporter.ExportCallback2 exportCallback = this.exporter.getExportCallback();
        if (exportCallback != null) {
            // The mask 2 leaves the second argument to its default, so only the code is passed.
            AiVideoTemplateExporter.ExportCallback2.ExportCallbackDefaults.onFailWithDefaults$default(exportCallback, 1000017, null, 2, null);
        }
    }
}
