/*
 * Gates an export on a Boolean result. True runs task.runExport with the share data, callback and
 * options stored at construction. False reports error 3 with an empty message straight to the
 * export callback, and runExport is not called.
 */
package app.renvalin;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;

import app.export2.ExportOptions;

public final class ExportValueCallback implements ValueCallback {
    public final PaperLocalExportManager.ExportHandler task;
    public final ShareExportData shareParams;
    public final ExportCallback callback;
    public final ExportOptions pathInfo;

    public ExportValueCallback(PaperLocalExportManager.ExportHandler task, ShareExportData shareParams,
                         ExportCallback callback, ExportOptions pathInfo) {
        this.task = task;
        this.shareParams = shareParams;
        this.callback = callback;
        this.pathInfo = pathInfo;
    }

    @Override
    public void onReceiveValue(Object value) {
        // A null value cannot be unboxed here and throws NullPointerException instead of reaching
        // either branch.
        Boolean param = (Boolean)value;
        if(param) {
            task.runExport(shareParams, callback, pathInfo);
        } else {
            callback.onError(3,"");
        }
    }
}
