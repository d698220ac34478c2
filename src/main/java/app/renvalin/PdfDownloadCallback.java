/*
 * Receives the saved path from a download started by PdfExportListener. An empty path becomes that
 * listener's error 115, which adds the share-data prefix. A non-empty path goes to the export
 * callback as a one-element array tagged with the stored result type.
 */
package app.renvalin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

public final class PdfDownloadCallback implements ValueCallback {
    public final PdfExportListener owner;
    public final ExportCallback callback;
    public final  ExportResultType resultType;

    public PdfDownloadCallback(PdfExportListener owner, ExportCallback callback, ExportResultType resultType) {
        this.owner = owner;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onReceiveValue(Object value) {
        String resultPath = (String)value;
        // Null is treated the same as empty here.
        if(TextUtils.isEmpty(resultPath)) {
            owner.onError(115, "download fail");
            return;
        }
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        exportParams.resultType = resultType;
        callback.onFilesReady(new String[]{resultPath},exportParams);
    }
}
