/*
 * Runnable that hands an export outcome to an ExportCallback. On success it passes savedPaths to
 * onFilesReady with null as the second argument. Otherwise it calls onError with code 2. With a
 * null callback it does nothing.
 */
package com.alrivik.feature.study.main.weblongpic;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class NotifyExportResultTask implements Runnable {
    public final boolean success;
    public final ExportCallback exportCallback;
    public final String[] savedPaths;

    /**
     * The arguments are stored as given; the result array is not copied.
     */
    public NotifyExportResultTask(boolean suc, ExportCallback exportCallback, String[] result) {
        success = suc;
        this.exportCallback = exportCallback;
        this.savedPaths = result;
    }

    @Override
    public final void run() {
        if (this.success) {
            ExportCallback exportCallback = this.exportCallback;
            if (exportCallback != null)
                exportCallback.onFilesReady(this.savedPaths, null);
        } else {
            ExportCallback exportCallback = this.exportCallback;
            if (exportCallback != null) {
                exportCallback.onError(2, null);
            }
        }
    }
}
