/*
 * Maps the (success, text) Pair from the upload onto one ExportCallback call, adding the file size
 * to the params on success.
 */
package app.renvalin;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

// Reports the outcome of the send-to-PC upload to the ExportCallback
public final class SendToPcCallback implements ValueCallback {

    public final ExportCallback callback;
    /**
     * Size measured by the caller before the upload; copied into the success params.
     */
    public final long fileSize;

    public SendToPcCallback(ExportCallback exportCallback, long fileSize) {
        this.callback = exportCallback;
        this.fileSize = fileSize;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Expects a Pair whose first element is a Boolean success flag and whose second is a
        // String: the URL on success, the error message on failure.
        Pair result = (Pair)value;
        boolean success = (boolean)(Boolean)result.first;
        ExportCallback exportCallback = this.callback;
        if (!success) {
            // Failures are reported with code 117.
            exportCallback.onError(117, (String)result.second);
        } else {
            String[] urls = new String[1];
            urls[0] = (String)result.second;
            ExportCallback.ExportParams params = new ExportCallback.ExportParams();
            params.resultType = IExportManager.ExportResultType.PDF;
            params.fileSize = this.fileSize;
            exportCallback.onFilesReady(urls, params);
        }
    }
}
