/*
 * Handles the reply of a word export request by downloading the first returned URL into the share
 * save directory. Failures, and a null or empty multi-data list reported as code 116, are logged,
 * prefixed with PaperLocalExportManager.describeExportData of the request and passed to the
 * ExportCallback. When the image-URL-to-word switch is on and log data exist, the timing getters
 * and each cache-hit entry are read first. The download outcome goes to an OssDownloadCallback
 * built from this object, the URL, the callback and the file name.
 */
package com.alrivik.feature.study.edit.export;

import appenv.AppEnvironment;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;

class WordExportCallback implements ResultCallback {
    /**
     * Target path passed together with the save directory to
     * PaperLocalExportManager.saveFileAndGetPath.
     */
    final String savePath;
    final ExportCallback callback;
    final String fileName;
    final ShareExportData exportRequest;


    WordExportCallback(String savePath, ExportCallback callback, String fileName, ShareExportData exportRequest) {
        this.savePath = savePath;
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
        // Null passes this cast and reaches the code 116 branch; a result of any other type throws
        // ClassCastException.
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
                    if(response.getData().getLogResVO().getHitOcrCaches() != null){
                        for(CommonExportResponseData.HitOcrCache hitOcrCaches : logRes.getHitOcrCaches()){
                            hitOcrCaches.getHitOcrCache();
                            hitOcrCaches.getUseTime();
                            hitOcrCaches.getReqUrl();
                        }
                    }
                }
            }
            // Only the first entry is downloaded; any further URLs are ignored.
            String fileUrl = response.getData().getMultiData().get(0);
            ULog.d("oss_export", "Start download url " + fileUrl);
            OssDownloadCallback onFileDownloaded = new OssDownloadCallback(this, fileUrl, callback, fileName);

            String saveDir = ShareExportSaveDir.getSaveDir();
            // The save directory is created before the save call that writes into it.
            FileUtils3.mkdirs(saveDir);
            PaperLocalExportManager.saveFileAndGetPath(fileUrl, saveDir, savePath, onFileDownloaded);
        }
    }
}
