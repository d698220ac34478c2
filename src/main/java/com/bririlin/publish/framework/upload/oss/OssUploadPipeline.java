/*
 * Builds a cold Observable that maps the path to an UploadFileInfo on
 * ThreadManager.getExecutor(10), fetches a credential, then uploads, emitting one OssUploadResult
 * or an error. Empty host and path make OssTokenRequester use its configured host. The other
 * constants select JSON-formatted errors and the OssHttpUploader branch.
 */
package com.bririlin.publish.framework.upload.oss;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.oss.upload.OssUploadResult;

import io.reactivex.Observable;

/**
 * 串联 OSS 上传的准备、凭证获取与真实上传过程。
 */
public class OssUploadPipeline {

    public static Observable<OssUploadResult> buildUploadFlow(String filePath, String fileName, boolean needWatermark, String chid, Object extra) {
        String secretKey = "YOUR_SECRET_KEY";
        String bizId = "quark_planets";
        String path = "";
        String host = "";
        return Observable.just(filePath)
                .map(new UploadFileInfoMapper("", fileName, filePath))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(10), false))
                .flatMap(new OssTokenFetcher(host, path, bizId, secretKey, true))
                .flatMap(new OssUploadDispatcher(true, chid, extra));
    }
}
