package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

/**
 * Callbacks from the export view: the result of the cloud-file and upload steps, cancel, finish,
 * and progress messages.
 */
public interface ExportViewListener {

    void onResult(boolean createCloudFileResult, boolean uploadSuccess, Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair);

    void onCancel2();

    void onFinish();

    void onMessage(boolean isWait, String msg);
}
