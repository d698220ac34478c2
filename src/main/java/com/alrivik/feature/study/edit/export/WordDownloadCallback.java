/*
 * Handles the reply of a word export request by handing the first returned URL straight to the
 * ExportCallback, without downloading it. Failures are logged, prefixed with
 * PaperLocalExportManager.describeExportData of the request and reported through onError. A
 * missing or empty multi-data list is reported the same way with code 116. When the
 * image-URL-to-word switch is on and the response has log data, the timing getters and each
 * cache-hit entry are read before the URL is forwarded.
 */
package com.alrivik.feature.study.edit.export;

import appenv.AppEnvironment;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

class WordDownloadCallback implements ResultCallback {
    final ExportCallback callback;
    final String fileName;
    final ShareExportData exportRequest;


    WordDownloadCallback(ExportCallback callback, String fileName, ShareExportData exportRequest) {
        this.callback = callback;
        this.fileName = fileName;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onError(int code, String msg) {
        AppEnvironment.log("word_opt", "请求失败返回 ");
        ULog.i("oss_export", "on Failed, " + code + ", " + msg);
        msg = PaperLocalExportManager.describeExportData(exportRequest) + msg;
        callback.onError(code, msg);
    }

    @Override
    public void onSuccess(Object result) {
        // The raw ResultCallback receives Object, so any other type throws ClassCastException
        // here; null passes the cast and reaches the 116 branch.
        CommonExportResponseData response = (CommonExportResponseData) result;
        AppEnvironment.log("word_opt", "请求成功返回");
        if (response == null
                || response.getData() == null
                || response.getData().getMultiData() == null
                || response.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
        } else {
            if(ShareExportConstants.isImgUrlToWordEnabled()){
                if(response.getData().getLogResVO() != null){
                    CommonExportResponseData.LogResVO logRes = response.getData().getLogResVO();
                    logRes.getTotalTime();
                    logRes.getOcrTime();
                    logRes.getConvertTime();
                    // The cache-hit loop runs only when that list is non-null.
                    if(response.getData().getLogResVO().getHitOcrCaches() != null){
                        for(CommonExportResponseData.HitOcrCache hitOcrCaches : logRes.getHitOcrCaches()){
                            hitOcrCaches.getHitOcrCache();
                            hitOcrCaches.getUseTime();
                            hitOcrCaches.getReqUrl();
                        }
                    }
                }
            }
            String fileUrl = response.getData().getMultiData().get(0);
            ULog.d("oss_export", "Start download url " + fileUrl);
            ExportCallback.ExportParams params = new ExportCallback.ExportParams();
            // The URL goes both into params.filePaths and the file array; resultType and isSuccess
            // keep their defaults.
            params.filePaths = new String[]{fileUrl};
            params.fileName = fileName;
            params.isAutoSave = true;
            params.isReported = true;
            callback.onFilesReady(new String[]{fileUrl}, params);
        }
    }
}
