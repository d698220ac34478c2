/*
 * Chooses how a credential becomes an upload, and returns that upload as an Observable of
 * OssUploadResult. With useOssUpload false it wraps an OssUploadTask. With true, the CMS flag
 * cms_office_upload_file_by_unet_enable, read on every apply, picks uploadWithUnet when true and
 * uploadWithOkHttp when false. Every branch subscribes on ThreadManager's worker executor, so the
 * blocking HTTP call leaves the calling thread. Each upload gets its own OssHttpUploader.
 */
package com.bririlin.publish.framework.upload.oss;

import cms.PelreTo;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.oss.upload.OssUploadResult;
import app.oss.upload.OssUploadTask;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * 根据上传策略选择上传执行方式。
 */
class OssUploadDispatcher implements Function {

    final boolean useOssUpload;
    final String channelId;
    final Object extra;

    OssUploadDispatcher(boolean useOssUpload, String channelId, Object extra) {
        this.useOssUpload = useOssUpload;
        this.channelId = channelId;
        this.extra = extra;
    }

    @Override
    public Object apply(Object ossTokenResponse) throws Exception {
        // The file path and MD5 read from the token come from OssTokenRequester's setters, not
        // from the parsed server data.
        QKOssTokenResponse tokenResponse = (QKOssTokenResponse) ossTokenResponse;
        Observable<OssUploadResult> observable;
        if (!this.useOssUpload) {
            observable = Observable.create(new OssUploadTask(tokenResponse.data, tokenResponse.getFilePath(), tokenResponse.getContentMd5(), this.channelId, this.extra)).subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false));
        } else {
            boolean isUseUnet = PelreTo.getBoolean("cms_office_upload_file_by_unet_enable", true);
            if (isUseUnet) {
                final OssHttpUploader uploadTransformer = new OssHttpUploader();
                // The values are copied into finals for the lambda. Nothing is sent until the
                // outer flatMap subscribes to the returned Observable.
                final QKOssTokenResponse.QKOssTokenData ossTokenData = tokenResponse.data;
                final String imagePath = tokenResponse.getFilePath();
                final String md5Value = tokenResponse.getContentMd5();
                final String assetChannelId = this.channelId;
                final Object payload = this.extra;
                Observable<OssUploadResult> upload = Observable.create(
                        emitter -> OssHttpUploader.uploadWithUnet(uploadTransformer, ossTokenData, imagePath, assetChannelId, md5Value, payload, emitter)
                );
                observable = upload.subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false));
            } else {
                final OssHttpUploader taskStageReporter = new OssHttpUploader();
                final QKOssTokenResponse.QKOssTokenData ossTokenData = tokenResponse.data;
                final String imagePath = tokenResponse.getFilePath();
                final String md5Value = tokenResponse.getContentMd5();
                final String channelKey = this.channelId;
                final Object payload = this.extra;
                Observable<OssUploadResult> upload = Observable.create(
                        emitter -> OssHttpUploader.uploadWithOkHttp(taskStageReporter, ossTokenData, imagePath, channelKey, md5Value, payload, emitter)
                );
                observable = upload.subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false));
            }
        }
        return observable;
    }
}
