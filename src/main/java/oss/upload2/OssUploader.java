/*
 * Uploads one local file to object storage as a single-item Observable of (object URL, local
 * path). Nothing runs until subscription, which happens on the io scheduler. Subscribing builds
 * the object key, fetches an STS key, maps it to a client with OssClientFactory and hands the
 * request to UploadTaskConsumer, which completes or fails the emitter through
 * UploadResultCallback.
 */
package oss.upload2;

import android.util.Pair;
import android.webkit.ValueCallback;

import pelreto.PelreTo;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import oss.upload.OssProgressCallback;

import oss.OssUploadRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import rx.schedulers.SchedulerProvider;

import app.upload.file.LocalFileUploadSource;

public class OssUploader {
    public static Observable<Pair<String, String>> upload(Map<String, String> params, String fileName, String dir, String localPath, ValueCallback<Pair<Long, Long>> progressCallback) {
        return Observable.create(new ObservableOnSubscribe<Pair<String, String>>() {
            @Override
            public void subscribe(final ObservableEmitter<Pair<String, String>> emitter) throws Exception {
                // Taken before the STS key fetch, so the oss_nb_time later written into params
                // includes that fetch.
                long currentTimeMillis = System.currentTimeMillis();
                final String bucketName = CMSService.getInstance().getParamConfig("cms_private_bucket_name", "example-photo-bucket");
                String dirPrefix = PelreTo.getBoolean("camera_oss_upload_add_rootpath", false) ? "client_upload/image/" : "image/";
                String customDir = dir;
                if (customDir != null && !customDir.isEmpty()) {
                    dirPrefix = customDir.endsWith("/") ? customDir : customDir + "/";
                }
                // For example, dir "docs" with fileName "a.pdf" gives "docs/a.pdf"; an empty dir
                // and name with the flag off give "image/" plus a 32-character hex UUID and
                // ".jpg".
                String customName = fileName;
                // Without a file name the object gets a random .jpg name
                final String objectKey = dirPrefix + (customName != null && !customName.isEmpty() ? customName : UUID.randomUUID().toString().replace("-", "") + ".jpg");
                OssUploadRequest ossUploadRequest = new OssUploadRequest(bucketName, objectKey, new LocalFileUploadSource(new File(localPath)));
                ossUploadRequest.setProgressCallback(new OssProgressCallback() {
                    @Override
                    public void onProgress(Object obj, long currentSize, long totalSize) {
                        ValueCallback valueCallback = progressCallback;
                        if (valueCallback != null) {
                            // The pair is (total, current), the reverse of the order of the
                            // callback's arguments.
                            valueCallback.onReceiveValue(new Pair(Long.valueOf(totalSize), Long.valueOf(currentSize)));
                        }
                    }
                });
                // Errors from the key fetch or client creation go to emitter.onError; the upload
                // outcome is emitted later by UploadResultCallback. params may be null and, when
                // given, receives the upload stats.
                OssStsKeyManager.Companion.getInstance().getStsKey(bucketName, new HashMap()).map(new OssClientFactory()).subscribe(new UploadTaskConsumer(this, ossUploadRequest, params, currentTimeMillis, bucketName, objectKey, emitter, localPath), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable uploadError) {
                        emitter.onError(uploadError);
                    }
                });
            }
        }).subscribeOn(SchedulerProvider.io());
    }
}
