/*
 * Runs as a listener on the handler's data future, copies the resolved image, asset, page and
 * title data into the handler's ShareExportData, then marks the data ready and reports TRUE to the
 * callback. Data that is already marked ready short-circuits straight to TRUE. A failed or
 * cancelled future reports FALSE and leaves the ready flag false.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.ArrayList;
import java.util.List;

import app.lorverex.item.NamedItem;
import app.util5.StringUtils2;

class CameraJsapiShareExportHandler$5 implements Runnable {
    final CameraJsapiShareExportHandler handler;
    final ValueCallback2 callback;

    CameraJsapiShareExportHandler$5(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, ValueCallback2 valueCallback2) {
        this.handler = cameraJsapiShareExportHandler;
        this.callback = valueCallback2;
    }

    @Override
    public void run() {
        CameraJsapiShareExportHandler handler = this.handler;
        boolean dataReady = CameraJsapiShareExportHandler.isDataReady(handler);
        ValueCallback2 callback = this.callback;
        if (dataReady) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
            return;
        }
        CameraJsapiShareExportHandler.DataFutureResult dataFutureResult;
        try {
            // get() does not block here because this runs as a listener of the same future. Any
            // failure, including cancellation, ends with FALSE.
            dataFutureResult = (CameraJsapiShareExportHandler.DataFutureResult) CameraJsapiShareExportHandler.getDataFuture(handler).get();
        } catch (Exception unused) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.FALSE);
            }
            return;
        }
        // Image pairs are rebuilt in the order of the handler's own image list, not in the
        // resolved order. For each requested pair, the first resolved pair with the same URL
        // (second element) is copied. Example: requested [(a,u1),(b,u2)] resolved as
        // [(b',u2),(a',u1)] gives [(a',u1),(b',u2)]; a URL with no match is dropped.
        if (dataFutureResult != null && dataFutureResult.imagePairs != null) {
            CameraJsapiShareExportHandler.getShareExportData(handler).pairs = new ArrayList<>();
            for (Pair pair : (List<Pair>) CameraJsapiShareExportHandler.getImageDatas(handler)) {
                if (pair != null) {
                    String url = (String) pair.second;
                    for (Pair pair2 : dataFutureResult.imagePairs) {
                        if (pair2 != null && TextUtils.equals(url, (String) pair2.second)) {
                            CameraJsapiShareExportHandler.getShareExportData(handler).pairs
                                    .add(new Pair((String) pair2.first, (String) pair2.second));
                            break;
                        }
                    }
                }
            }
            // Every non-null asset record becomes an ExportFileInfo appended to pageInfos. This
            // list is added to without being cleared, unlike pairs, which is replaced above.
            for (AssetsPictureRecord assetsPictureRecord : (List<AssetsPictureRecord>) CameraJsapiShareExportHandler.getAssetDatas(handler)) {
                if (assetsPictureRecord != null) {
                    ShareExportData.ExportFileInfo exportFileInfo = new ShareExportData.ExportFileInfo();
                    exportFileInfo.originPath = assetsPictureRecord.getOriginPath();
                    exportFileInfo.originUrl = assetsPictureRecord.getOriginUrl();
                    exportFileInfo.resultPath = assetsPictureRecord.getResultPath();
                    exportFileInfo.resultUrl = assetsPictureRecord.getResultUrl();
                    ((ArrayList) CameraJsapiShareExportHandler.getShareExportData(handler).pageInfos).add(exportFileInfo);
                }
            }
            // The page count comes from the session helper only when a session id exists; any
            // throwable leaves the previous pageCount in place.
            if (!StringUtils2.isBlank(CameraJsapiShareExportHandler.getTaskSessionId(handler))) {
                try {
                    CameraJsapiShareExportHandler.getShareExportData(handler).pageCount = WebResultJsEventHelper.getPageCount(CameraJsapiShareExportHandler.getTaskSessionId(handler));
                } catch (Throwable unused) {
                }
            }
            // The provider's cover entry is posted to the parser view model: its path as the cover
            // path and its name as the cover URL.
            NamedItem coverInfo = handler.mHandlerConfig.getProvider().getCoverPath();
            handler.mHandlerConfig.getParser().getViewModel().getCoverPath().postValue(coverInfo.getCoverPath());
            handler.mHandlerConfig.getParser().getViewModel().getCoverUrl().postValue(coverInfo.getName());
        }
        // The title pair (path, url) is set independently of the image branch, so a file-only
        // result still gets one.
        if (dataFutureResult != null && dataFutureResult.fileData != null) {
            CameraJsapiShareExportHandler.FileData2 fileData2 = dataFutureResult.fileData;
            CameraJsapiShareExportHandler.getShareExportData(handler).setTitlePair(new Pair<>(fileData2.path, fileData2.url));
        }
        // The flag is set even when the result or its parts are null, so later onResult calls go
        // straight to the base export.
        CameraJsapiShareExportHandler.setDataReady(handler, true);
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
