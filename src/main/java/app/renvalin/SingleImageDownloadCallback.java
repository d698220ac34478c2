/*
 * Receives the saved path from a download started by SingleImageExportListener. An empty path is
 * turned into the owner's error 115, so the share-data prefix is added. Any other path is sent to
 * the export callback as a single-element array carrying the stored result type.
 */
package app.renvalin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

public final class SingleImageDownloadCallback implements ValueCallback {
    public final SingleImageExportListener owner;
    public final ExportCallback callback;
    public final  ExportResultType resultType;

    public SingleImageDownloadCallback(SingleImageExportListener owner, ExportCallback callback,
                                ExportResultType resultType) {
        this.owner = owner;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onReceiveValue(Object value) {
        String resultPath = (String)value;
        // A null path also takes this error branch.
        if(TextUtils.isEmpty(resultPath)) {
            owner.onError(115, "download fail");
            return;
        }
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        exportParams.resultType = resultType;
        callback.onFilesReady(new String[]{resultPath},exportParams);
    }
}
