/*
 * Callbacks for the export flow; ExportResultDialog in this code calls only onResultConfirm and
 * onShareSelected.
 */
package app.quanovel.share;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public interface ExportResultListener {
    void onExportStart();

    void onResultConfirm();

    void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair);

    void onDialogDismiss();
}
