/*
 * Callback contract for starting one export of a given result type; onCallback just forwards to
 * runExport.
 */
package app.export2;

import com.alrivik.feature.study.main.export.IExportManager;

public interface ExportOptions {
    void runExport(IExportManager.ExportResultType exportType, Runnable callback);

    default void onCallback(IExportManager.ExportResultType exportType, Runnable callback) {
        runExport(exportType, callback);
    }
}
