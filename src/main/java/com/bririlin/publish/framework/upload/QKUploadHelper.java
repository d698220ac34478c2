/*
 * Uploads one file to OSS through OssUploadPipeline and passes the single result to a
 * ResultListener. When url is not an existing file but is a content URI, it is first copied into a
 * cache folder, and the copy's path replaces url for the whole flow. Results are observed on the
 * main thread. A success calls the listener and deletes the remembered cache path inside a
 * ThreadManager post. An error calls the listener directly with a failure result tagged with
 * uploadId, and deletes only the content-URI copy.
 */
package com.bririlin.publish.framework.upload;

import android.content.ContentResolver;
import android.net.Uri;

import callback.result.ResultListener;

import com.bririlin.publish.framework.upload.oss.OssUploadPipeline;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

import app.oss.upload.OssUploadResult;

import io.reactivex.Observer;
import io.reactivex.Observable;

import app.util5.StringUtils2;

import file.detect.FileUtil2;

/**
 * 通用上传助手，仅负责上传流程并回调结果。
 */
public class QKUploadHelper {

    public static void upload(String url, boolean needUrl, ResultListener callback, Object uploadId) {
        // tempPath is the path deleted after a successful upload. With needUrl true it starts as
        // url itself, so the caller's file is deleted once uploaded. With needUrl false and no
        // copy it stays empty, and nothing is deleted.
        String tempPath = needUrl ? url : "";
        String copiedPath = null;
        File file = new File(url);
        if (!file.exists()) {
            Uri uri = Uri.parse(url);
            // The copy is tried only for a content scheme, and only a non-empty copy is used. A
            // failing copy is swallowed, so url, tempPath and copiedPath keep their earlier values
            // and url goes to the pipeline unchanged.
            if (uri != null && StringUtils2.equalsIgnoreCaseLength(ContentResolver.SCHEME_CONTENT, uri.getScheme())) {
                try {
                    File newFile = FileUtil2.copyUriToCache(uri, "qkplanet_osssave");
                    if (newFile.exists() && newFile.length() > 0) {
                        tempPath = newFile.getAbsolutePath();
                        url = tempPath;
                        copiedPath = tempPath;
                    }
                } catch (Throwable e) {
                    // ignore copy failure
                }
            }
        }
        // Final copies are needed because the anonymous observer and the lambdas capture them,
        // while tempPath and copiedPath are reassigned above.
        final String saveCachePath = tempPath;
        final String cacheCopyPath = copiedPath;
        // url is also passed as the chid argument, so the channel id carried in progress events
        // and in OssUploadResult is the file path. Nothing runs until the subscribe call below.
        Observable<OssUploadResult> observable = OssUploadPipeline.buildUploadFlow(url, FileUtils3.getFileName(url), false, url, uploadId);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OssUploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OssUploadResult ossUploadResult) {

                        ossUploadResult.toString();
                        // The callback and cache deletion are reposted off the main thread.
                        // On failure only the cached copy made from a content URI is removed.
                        ThreadManager.post(1, () -> {
                            if (callback != null) {
                                callback.onResult(ossUploadResult);
                            }
                            if (!StringUtils2.isBlank(saveCachePath)) {
                                //上传成功，删除缓存的tmp文件
                                FileUtils3.deleteFile(saveCachePath);
                            }
                        });
                    }

                    // Failure path: the callback gets a failure result, and a cached copy made
                    // from a content URI is removed.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // This runs on the main thread directly, unlike onNext, which reposts
                            // its callback. The failure result carries uploadId, just as a success
                            // carries it as its payload.
                            callback.onResult(OssUploadResult.failure(e).withPayload(uploadId));
                        }
                        ULog.e("UploadHelper", "uploadOss error", e);
                        if (cacheCopyPath != null) {
                            ThreadManager.post(1, () -> FileUtils3.deleteFile(cacheCopyPath));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
