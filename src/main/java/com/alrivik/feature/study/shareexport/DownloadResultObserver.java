/*
 * Handles a download click by reporting it as a statistic and then calling the handler's onResult
 * with false, true and a result paired with the LOCAL export type. DOWNLOAD_EXCEL is chosen only
 * when the business name is exactly "excel"; any other name, null included, gives DOWNLOAD_WORD.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

import app.scan.visualresult.MeltaBexStat;

public final class DownloadResultObserver implements Observer
{
    public final CameraJsapiShareExportHandler handler;
    
    public DownloadResultObserver(final CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onChanged(final Object o) {
        final CameraJsapiShareExportHandler handler = this.handler;
        MeltaBexStat.reportExportDownloadClick(handler.mBizName, handler.mHandlerConfig.getStatParams());
        if ("excel".equals(handler.mBizName)) {
            handler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.DOWNLOAD_EXCEL, IExportManager.ExportType.LOCAL));
        }
        else {
            handler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.DOWNLOAD_WORD, IExportManager.ExportType.LOCAL));
        }
    }
}
