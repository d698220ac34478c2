/*
 * Performs a binary restore for a local file when subscribed. It hashes the file as MD5 and
 * upper-case SHA-1, then sends both with the business id, name and data format to the region's
 * upload host. The reply is converted into an AIOssCallbackResponse. Success is emitted only when
 * the code is 0 and the converted data has a non-empty ws_gid after trySetWsgidIfEmpty. Every
 * other outcome, including thrown exceptions, becomes an AIOssException tagged "restore". The
 * restore timer of the shared UploadTimingContext is started on entry and ended on both paths, so
 * the observer can report how long the stage took.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.http.oss_v2.AIStudioOssUploadAPI;
import com.bririlin.kmp_ai_studio.http.oss_v2.OssV2CallbackResponse;
import com.bririlin.kmp_ai_studio.http.oss_v2.OssV2CallbackData;

import app.file2.FileUtils3;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BinaryRestoreRequest implements ObservableOnSubscribe<AIOssCallbackResponse> {

    final String region;
    final String localPath;
    final String bizId;
    final String fileName;
    final String dataFormat;

    final UploadTimingContext timers;

    /**
     * The timers argument may be null; every timer call in subscribe checks for that first.
     */
    BinaryRestoreRequest(OssRequester requester, UploadTimingContext timers, String region, String localPath, String bizId, String fileName, String dataFormat) {
        this.timers = timers;
        this.region = region;
        this.localPath = localPath;
        this.bizId = bizId;
        this.fileName = fileName;
        this.dataFormat = dataFormat;
    }

    @Override
    public void subscribe(ObservableEmitter<AIOssCallbackResponse> emitter) throws Exception {
        UploadTimingContext topTimer = this.timers;
        if (topTimer != null) {
            topTimer.restoreTimer.markStart();
        }
        // The host is resolved before the try block so the failure exception can still record it
        // when hashing or the request throws.
        String requestUrl = OssRequester.getUploadHost(region);
        String errorMessage = null;
        try {
            // Any exception from hashing or from the synchronous request lands in the catch below,
            // and its message becomes the error text.
            String fileMd5 = com.alibaba.sdk.android.oss.common.utils.BinaryUtil.calculateMd5Str(localPath);
            String fileSha1 = FileUtils3.computeHash(localPath).toUpperCase();

            OssV2CallbackResponse response = AIStudioOssUploadAPI.INSTANCE.requestBinaryRestoreSync(
                    requestUrl,
                    bizId,
                    fileName,
                    localPath,
                    dataFormat,
                    fileMd5,
                    fileSha1,
                    null
            );
            // The SDK reply is copied field by field into AIOssCallbackResponse, so subscribers
            // get the same type that OssCallbackRequest2 emits.
            OssV2CallbackData restoreData  = response.getData();
            AIOssCallbackResponse resultObj = new AIOssCallbackResponse();
            resultObj.code = response.getCode();
            resultObj.msg = response.getMsg();
            if (restoreData != null) {
                resultObj.data = new AIOssCallbackResponse.AIOssCallbackData();
                resultObj.data.ws_gid = restoreData.getWs_gid();
                resultObj.data.material_id = restoreData.getMaterial_id();
                resultObj.data.material_url = restoreData.getMaterial_url();
                resultObj.data.material_cdn_url = restoreData.getMaterial_cdn_url();
                resultObj.data.file_name = restoreData.getFile_name();
                resultObj.data.file_type = restoreData.getFile_type();
            }

            // When the code is 0 but ws_gid is still empty after the fill attempt, neither branch
            // sets errorMessage, so the exception below carries a null message.
            if (resultObj.code == 0) {
                if (resultObj.data != null) {
                    resultObj.data.trySetWsgidIfEmpty();
                }
                boolean isCallOk = (resultObj.code == 0);
                if (isCallOk && resultObj.data != null && !TextUtils.isEmpty(resultObj.data.ws_gid)) {
                    if (topTimer != null) {
                        topTimer.restoreTimer.markEnd();
                    }
                    emitter.onNext(resultObj);
                    emitter.onComplete();
                    return;
                }
            } else {
                errorMessage = "requestBinaryRestore fail, httpCode=" + resultObj.code + ", message=" + resultObj.msg;
            }
        } catch (Exception e) {
            errorMessage = "requestBinaryRestore error, " + e.getMessage();
        }

        // The error code here is always -1, and the request body is recorded as an empty string.
        AIOssException exception = new AIOssException(-1, errorMessage);
        exception.setFailAt("restore");
        exception.setReqUrl(requestUrl);
        exception.setReqBody("");
        if (topTimer != null) {
            topTimer.restoreTimer.markEnd();
        }
        emitter.onError(exception);
        emitter.onComplete();
    }
}
