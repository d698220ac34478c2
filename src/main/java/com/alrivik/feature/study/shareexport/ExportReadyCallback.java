package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;
import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Replays an export request that CameraJsapiShareExportHandler.onResult deferred until its data
 * was ready. TRUE runs the same request again; FALSE (resolving the data failed) only ends the
 * loading, so a later onResult tries again.
 */
public final class ExportReadyCallback implements ValueCallback2<Boolean> {
    public final CameraJsapiShareExportHandler handler;
    public final Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair;
    public final boolean createCloudFileResult;
    public final boolean uploadSuccess;

    public ExportReadyCallback(CameraJsapiShareExportHandler handler,
                               Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair,
                               boolean createCloudFileResult, boolean uploadSuccess) {
        this.handler = handler;
        this.pair = pair;
        this.createCloudFileResult = createCloudFileResult;
        this.uploadSuccess = uploadSuccess;
    }

    @Override
    public void onReceiveValue(Boolean ready) {
        if (Boolean.TRUE.equals(ready)) {
            handler.onResult(createCloudFileResult, uploadSuccess, pair);
        } else {
            handler.dismissLoading();
        }
    }
}
