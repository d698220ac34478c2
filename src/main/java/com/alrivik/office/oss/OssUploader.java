/*
 * Builds a lazy RxJava chain that uploads one local file to object storage in three stages.
 * OssUploadTokenMapper first turns the source path into an OssUploadToken on a pool from
 * ThreadManager.getExecutor(10). OssTokenSource then turns that token into an
 * OfficeOssTokenResponse, under a 20-second timeout. Finally the response's file path, content MD5
 * and data go to one of three uploaders. Each stage runs on its own ExecutorScheduler, and nothing
 * runs until the result is subscribed; each subscription repeats every stage.
 */
package com.alrivik.office.oss;

import cms.PelreTo;
import app.office.upload.OfficeOssUploadTask;
import app.office.upload.OfficeUploadHolder;
import app.office.upload.OfficeUploadResult;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public class OssUploader {
    /**
     * The token mapper gets fileExt, fileName and sourcePath, and OssTokenSource gets baseUrl,
     * path, bizId, signKey and useUnet; chid is read only on the useUnet path. Any exception in a
     * stage ends the returned Observable with that error.
     */
    public static Observable<OfficeUploadResult> upload(String baseUrl, String path, String sourcePath, String fileName, String bizId, String signKey, boolean useUnet, String chid, String fileExt) {
        return Observable.just(sourcePath)
                // 获取token
                .map(new OssUploadTokenMapper(fileExt, fileName, sourcePath))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(10), false))
                // 调用上传方法
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // This cast assumes OssUploadTokenMapper emits an OssUploadToken. Any other
                        // type throws ClassCastException and ends the chain with an error.
                        OssUploadToken token = (OssUploadToken) o;
                        // A new holder is made for each token and handed only to OssTokenSource.
                        final OfficeUploadHolder uploadHolder = new OfficeUploadHolder();
                        OssTokenSource sub = new OssTokenSource(uploadHolder, baseUrl, path, token, bizId, signKey, useUnet);
                        // timeout fails the inner stream with a TimeoutException if no item
                        // arrives within 20 seconds of subscribing or of the previous item, and
                        // flatMap passes that error downstream.
                        return Observable.create(sub)
                                .timeout(20, TimeUnit.SECONDS)
                                .subscribeOn(new ExecutorScheduler(ThreadManager.getSharedExecutor(), false));
                    }
                })
                // 上传文件内容
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // Like the token cast above, this requires OssTokenSource to emit an
                        // OfficeOssTokenResponse.
                        OfficeOssTokenResponse response = (OfficeOssTokenResponse) o;
                        // When useUnet is set, the boolean read through PelreTo.getBoolean, called
                        // with true as its second argument, picks uploadByUnet when true and
                        // uploadByOkHttp when false. When useUnet is not set, that flag is never
                        // read and OfficeOssUploadTask is used.
                        if (useUnet) {
                            if (PelreTo.getBoolean("cms_office_upload_file_by_unet_enable", true)) {
                                OfficeOssPoster ossPoster = new OfficeOssPoster();
                                String filePath = response.getFilePath();
                                String contentMd5 = response.getContentMd5();
                                OfficeOssTokenResponse.OfficeOssTokenData data = response.data;
                                return Observable
                                        .create((call) -> OfficeOssPoster.uploadByUnet(
                                                ossPoster,
                                                data,
                                                filePath,
                                                chid,
                                                contentMd5,
                                                call))
                                        .subscribeOn(new ExecutorScheduler(ThreadManager.getSharedExecutor(), false));
                            } else {
                                // Same inputs as the branch above; only the OfficeOssPoster upload
                                // method differs.
                                OfficeOssPoster ossPoster = new OfficeOssPoster();
                                String filePath = response.getFilePath();
                                String contentMd5 = response.getContentMd5();
                                OfficeOssTokenResponse.OfficeOssTokenData data = response.data;
                                return Observable
                                        .create((call) -> OfficeOssPoster.uploadByOkHttp(
                                                ossPoster,
                                                data,
                                                filePath,
                                                chid,
                                                contentMd5,
                                                call))
                                        .subscribeOn(new ExecutorScheduler(ThreadManager.getSharedExecutor(), false));
                            }
                        }
                        else {
                            // The task is passed to Observable.create, so it holds the subscribe
                            // logic itself, and it gets no chid.
                            OfficeOssUploadTask task = new OfficeOssUploadTask(
                                    response.data,
                                    response.getFilePath(),
                                    response.getContentMd5());
                            return Observable.create(task)
                                    .subscribeOn(new ExecutorScheduler(ThreadManager.getSharedExecutor(), false));
                        }
                    }
                });
    }
}
