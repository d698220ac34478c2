/*
 * Consumer at the end of the STS key chain: it receives the built storage client and starts the
 * prepared request asynchronously. All upload state is passed on to an UploadResultCallback, which
 * later ends the emitter.
 */
package oss.upload2;

import java.util.Map;

import app.oss.OssUrlBuilder;

import oss.OssUploadRequest;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

public final class UploadTaskConsumer implements Consumer {
    /**
     * Passed through to UploadResultCallback, whose constructor does not store it.
     */
    public final ObservableOnSubscribe subscriber;
    public final OssUploadRequest request;
    public final Map params;
    public final long startTime;
    public final String bucket;
    public final String objectKey;
    public final ObservableEmitter emitter;
    public final String sourcePath;

    /**
     * uploadStartTime is the upload start time, uploadObjectKey the object key and
     * localSourcePath the local source path, which is passed back in the result.
     */
    public UploadTaskConsumer(ObservableOnSubscribe subscriber, OssUploadRequest request, Map params, long uploadStartTime, String bucket, String uploadObjectKey, ObservableEmitter emitter2, String localSourcePath) {
        this.subscriber = subscriber;
        this.request = request;
        this.params = params;
        this.startTime = uploadStartTime;
        this.bucket = bucket;
        this.objectKey = uploadObjectKey;
        this.emitter = emitter2;
        this.sourcePath = localSourcePath;
    }

    @Override
    public final void accept(Object ossClient) {
        Map map = this.params;
        long uploadStartTime = this.startTime;
        String bucketName = this.bucket;
        String uploadObjectKey = this.objectKey;
        ObservableEmitter emitter2 = this.emitter;
        String localSourcePath = this.sourcePath;
        ((OssUrlBuilder) ossClient).uploadAsync(this.request, new UploadResultCallback(this.subscriber, map, uploadStartTime, (OssUrlBuilder) ossClient, bucketName, uploadObjectKey, emitter2, localSourcePath));
    }
}
