package oss.upload2;

import java.util.Map;

import app.oss.OssUrlBuilder;

import oss.OssUploadRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

/**
 * Receives the OSS client built from the STS key and starts the async upload. The result is routed
 * to the emitter through UploadResultCallback.
 */
public final class UploadTaskConsumer implements Consumer {
    public final ObservableOnSubscribe subscriber;
    public final OssUploadRequest request;
    public final Map params;
    public final long startTime;
    public final String bucket;
    public final String objectKey;
    public final ObservableEmitter emitter;
    public final String sourcePath;

    /**
     * j is the upload start time, str the object key and str2 the local source path, which is
     * passed back in the result.
     */
    public UploadTaskConsumer(ObservableOnSubscribe subscriber, OssUploadRequest request, Map params, long j, String bucket, String str, ObservableEmitter emitter2, String str2) {
        this.subscriber = subscriber;
        this.request = request;
        this.params = params;
        this.startTime = j;
        this.bucket = bucket;
        this.objectKey = str;
        this.emitter = emitter2;
        this.sourcePath = str2;
    }

    @Override
    public final void accept(Object obj) {
        // Fields are copied into locals and passed on unchanged. The order must match the
        // UploadResultCallback constructor, which takes the client fourth.
        Map map = this.params;
        long j = this.startTime;
        String str = this.bucket;
        String str2 = this.objectKey;
        ObservableEmitter emitter2 = this.emitter;
        String str3 = this.sourcePath;
        ((OssUrlBuilder) obj).uploadAsync(this.request, new UploadResultCallback(this.subscriber, map, j, (OssUrlBuilder) obj, str, str2, emitter2, str3));
    }
}
