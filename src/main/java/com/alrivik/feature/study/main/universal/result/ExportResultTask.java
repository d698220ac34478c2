package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * Posted to the UI thread when the text export produced its files: hands the first file (the docx) to the
 * export callback as the WORD result.
 */
public class ExportResultTask implements Runnable {

    private final ExportCallback callback;
    private final String[] paths;

    public ExportResultTask(ExportCallback callback, String[] paths) {
        this.callback = callback;
        this.paths = paths;
    }

    @Override
    public void run() {
        if (callback == null || paths == null || paths.length == 0) {
            return;
        }
        callback.onExportResult(IExportManager.ExportResultType.WORD, paths[0]);
    }
}
