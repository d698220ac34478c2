/*
 * Turns each UploadFileInfo into an Observable that requests an OSS upload credential through
 * OssTokenRequester, passing along the host, path, biz id, secret key and error format it was
 * built with. The request runs on ThreadManager's worker executor. If no item arrives within 20
 * seconds, the Observable fails with a TimeoutException.
 */
package com.bririlin.publish.framework.upload.oss;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * 从远端申请 OSS 上传凭证。
 */
class OssTokenFetcher implements Function {

    final String host;
    final String path;
    final String bizId;
    final String secretKey;
    final boolean jsonErrorFormat;

    OssTokenFetcher(String host, String path, String bizId, String secretKey, boolean jsonErrorFormat) {
        this.host = host;
        this.path = path;
        this.bizId = bizId;
        this.secretKey = secretKey;
        this.jsonErrorFormat = jsonErrorFormat;
    }

    @Override
    public Object apply(Object fileInfo) throws Exception {
        // The cast relies on UploadFileInfoMapper being the preceding map step; any other upstream
        // item throws ClassCastException.
        UploadFileInfo uploadFileInfo = (UploadFileInfo) fileInfo;
        UploadConfig uploadConfig = new UploadConfig();

        OssTokenRequester tokenRequester = new OssTokenRequester(uploadConfig, host, path, uploadFileInfo, bizId, secretKey, jsonErrorFormat);
        //20s超时
        Observable<QKOssTokenResponse> observable = Observable.create(tokenRequester).timeout(20, TimeUnit.SECONDS).subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false));
        return observable;
    }
}
