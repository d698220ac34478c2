/*
 * Runs once all of a session's page futures have completed. It wraps each cached page in an export
 * item, has buildAssetRecords fill the handler's image, text and asset lists, and resolves the
 * batch's final future with whether any page was cached.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.google.common.util.concurrent.SettableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.ArrayList;
import java.util.List;

import exportitem.JsOcrExportItem;
import app.study.imagemodel.OcrImageInfo;

class CameraJsapiShareExportHandler$8 implements Runnable {
    final CameraJsapiShareExportHandler handler;
    final WebResultJsEventHelper helper;
    final String sessionId;
    final String bizType;
    final SettableFuture<Boolean> resultFuture;

    CameraJsapiShareExportHandler$8(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, WebResultJsEventHelper webResultJsEventHelper, String sessionId, String bizType, SettableFuture<Boolean> settableFuture) {
        this.handler = cameraJsapiShareExportHandler;
        this.helper = webResultJsEventHelper;
        this.sessionId = sessionId;
        this.bizType = bizType;
        this.resultFuture = settableFuture;
    }

    @Override
    public void run() {
        ULog.i("WholeOcrMgr", "All future return, start sync get data");
        WebResultJsEventHelper helper = this.helper;
        String sessionId = this.sessionId;
        int cachedCount = helper.getCachedCount(sessionId);
        ArrayList arrayList = new ArrayList<>();
        // Item i refers to the i-th cached page and carries the biz name mapped for export, for
        // example "excel" becomes "table".
        for (int i = 0; i < cachedCount; i++) {
            arrayList.add(new JsOcrExportItem(helper, sessionId, CameraJsapiShareExportHandler.mapExportBizName(this.handler, this.bizType), i));
        }
        List<OcrImageInfo> cachedList = helper.getCachedList();
        if (cachedCount > 0) {
            CameraJsapiShareExportHandler.buildAssetRecords(this.handler, arrayList, cachedList);
            // Without an assets fid the export is switched to adding a new asset, so
            // addExportToAsset later takes its add-new branch.
            if (TextUtils.isEmpty(CameraJsapiShareExportHandler.getAssetsFid(this.handler))) {
                CameraJsapiShareExportHandler.setAddAsset(this.handler, true);
            }
            this.resultFuture.set(Boolean.TRUE);
        } else {
            ULog.i("WholeOcrMgr", "Fetch all data failed");
            this.resultFuture.set(Boolean.FALSE);
        }
    }
}
