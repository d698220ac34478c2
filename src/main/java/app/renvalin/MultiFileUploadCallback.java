/*
 * Collects the results of a batch of downloads that all share one counter and one path list. Each
 * call counts itself and records a non-empty path. The call that brings the count up to the size
 * of the response's url list delivers every recorded path at once, tagged with the result type.
 */
package app.renvalin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MultiFileUploadCallback implements ValueCallback {
    public final AtomicInteger completedCount;
    public final List results;
    public final CommonExportResponseData response;
    public final ExportCallback callback;
    public final ExportResultType resultType;

    public MultiFileUploadCallback(AtomicInteger completedCount, List results, CommonExportResponseData response,
                                  ExportCallback callback, ExportResultType resultType) {
        this.completedCount = completedCount;
        this.results = results;
        this.response = response;
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onReceiveValue(Object value) {
        String res = (String) value;
        List results = this.results;
        ExportCallback callback = this.callback;
        ExportResultType resultType = this.resultType;

        // Failed downloads are counted as well, so the batch still finishes when some files fail.
        this.completedCount.getAndIncrement();
        try {
            // Empty or null paths are counted but not stored, so the delivered array can be
            // shorter than the url list.
            if(!TextUtils.isEmpty(res)) {
                results.add(res);
            }
        } catch (Exception ex) {}
        // Example: with three urls where the second download returns an empty path, the third call
        // sees a count of 3 and delivers an array holding two paths.
        if (this.completedCount.get() >= response.getData().getMultiData().size()) {
            try {
                String[] resultArray = (String[]) results.toArray(new String[results.size()]);
                ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
                exportParams.resultType = resultType;
                callback.onFilesReady(resultArray,exportParams);
            } catch (Exception ex) {
                ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
                exportParams.resultType = resultType;
                callback.onFilesReady(null, exportParams);
            }
        }
    }
}
