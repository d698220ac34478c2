/*
 * Handles a share click by reporting it as a statistic and then calling the handler's onResult
 * with false, true and a result paired with the LOCAL export type. SHARE_EXCEL is chosen only when
 * the business name equals "excel" exactly; any other name, null included, gives SHARE_WORD.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

import app.scan.visualresult.MeltaBexStat;

public final class ShareResultObserver implements Observer
{
    public final CameraJsapiShareExportHandler handler;
    
    public ShareResultObserver(final CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onChanged(final Object o) {
        final CameraJsapiShareExportHandler handler = this.handler;
        MeltaBexStat.reportExportShareClick(handler.mBizName, handler.mHandlerConfig.getStatParams());
        if ("excel".equals(handler.mBizName)) {
            handler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.SHARE_EXCEL, IExportManager.ExportType.LOCAL));
        }
        else {
            handler.onResult(false, true, new Pair<>(IExportManager.ExportResultType.SHARE_WORD, IExportManager.ExportType.LOCAL));
        }
    }
}
