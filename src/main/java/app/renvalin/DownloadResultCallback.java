/*
 * Receives the saved path from a download started by SingleFileExportListener. An empty path is
 * routed to the owner's onError so the share-data prefix is added. A non-empty path goes to the
 * export callback as a one-element array tagged with the stored result type.
 */
package app.renvalin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

public final class DownloadResultCallback implements ValueCallback {
    public final SingleFileExportListener owner;
    public final ExportCallback callback;
    public final  ExportResultType resultType;

    public DownloadResultCallback(SingleFileExportListener owner, ExportCallback callback, ExportResultType resultType) {
        this.owner = owner;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onReceiveValue(Object value) {
        String resultPath = (String)value;
        // A null path also counts as empty, so it takes this failure branch too.
        if(TextUtils.isEmpty(resultPath)) {
            owner.onError(115, "download fail");
            return;
        }
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        exportParams.resultType = resultType;
        callback.onFilesReady(new String[]{resultPath},exportParams);
    }
}
