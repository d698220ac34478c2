/*
 * When run, asks the handler to export the photo as JPEG; ExportStartTask hands it to runExport
 * together with the same JPEG type.
 */
package app.quanovel.share;

import com.alrivik.feature.study.main.export.IExportManager;

public final class ExportJpegTask implements Runnable {
    public final QuanoVelHandler handler;

    public ExportJpegTask(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void run() {
        this.handler.exportPhotoInner(IExportManager.ExportResultType.JPEG);
    }
}
