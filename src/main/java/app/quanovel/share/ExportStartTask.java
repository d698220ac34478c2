/*
 * When run, calls the handler's runExport with the JPEG type and an ExportJpegTask that calls
 * exportPhotoInner with JPEG. The preceding getClass call throws if handler is null.
 */
package app.quanovel.share;

import com.alrivik.feature.study.main.export.IExportManager;

public final class ExportStartTask implements Runnable {
    public final QuanoVelHandler handler;

    public ExportStartTask(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void run() {
        QuanoVelHandler handler = this.handler;
        handler.getClass();
        handler.runExport(IExportManager.ExportResultType.JPEG, new ExportJpegTask(handler));
    }
}
