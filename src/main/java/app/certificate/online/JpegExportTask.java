/*
 * Runnable that copies prepared images into the selfie export folder as JPEG files and reports the
 * result through an ExportCallback. Each source path is paired with the ExportParam at the same
 * index, which names the copy using the shared SizeInfo.
 */
package app.certificate.online;

import android.util.Log;

import app.file2.FileUtils3;
import app.context2.AppContextHolder;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.export.ExportCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class JpegExportTask implements Runnable {
    public final List sourcePaths;
    public final List params;
    public final SizeInfo sizeInfo;
    public final ExportCallback callback;

    public JpegExportTask(List sourcePaths, List params, SizeInfo sizeInfo, ExportCallback callback) {
        this.sourcePaths = sourcePaths;
        this.params = params;
        this.sizeInfo = sizeInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean isSuccess = true;
        List exportPaths = new ArrayList();
        // Only pairs present in both lists are used; with three sources and two params, the third
        // source is not exported.
        for (int i = 0; i < sourcePaths.size() && i < params.size(); i++) {
            final String sourcePaths = (String) this.sourcePaths.get(i);
            // An invalid source file is skipped without marking failure.
            if (FileUtils3.isValidFile(sourcePaths)) {
                ExportParam exportParam = (ExportParam) params.get(i);
                String fileName = exportParam.buildFileName(sizeInfo);

                final File selfieExportDir = SelfieExportUtil.getSelfieExportDir();
                fileName = SelfieExportUtil.getUniqueFileName(selfieExportDir.getAbsolutePath(), fileName + ".jpg");
                String format = FileUtils3.joinPath(selfieExportDir.getAbsolutePath(), fileName);

                try {
                    FileUtils3.copyFile(new File(sourcePaths), new File(format));
                    exportPaths.add(format);
                    ScreenMetrics.instance.sendBroadcast(AppContextHolder.getApplicationContext(), format);
                    ULog.i("ALTask", "save image : " + format);
                } catch (Exception e) {
                    ULog.i("ALTask", "exportJPEG error: " + Log.getStackTraceString(e));
                    isSuccess = false;
                }
            }
        }

        // Any failure discards the paths that did copy and reports code 2; otherwise the callback
        // gets every copied path, which is an empty array when no source file was valid.
        if (isSuccess) {
            callback.onFilesReady((String[]) exportPaths.toArray(new String[0]), null);
        } else {
            callback.onError(2, "export_jpeg_error");
        }
    }
}
