/*
 * Completes the upload Observable from the storage client's callback. On success it records timing
 * in the shared stats map, builds the object URL for the bucket and key, and emits that URL paired
 * with the local source path before completing. On failure it records STS debug info and a failed
 * flag, then errors the emitter with an RxCustomException of code -1 that describes the client or
 * service exception.
 */
package oss.upload2;

import android.util.Log;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager;

import java.util.Map;

import oss.upload.OssRequestCallback;

import app.oss.OssUrlBuilder;

import oss.OssResult;
import oss.OssUploadRequest;
import oss.OssUploadResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class UploadResultCallback implements OssRequestCallback {
    final String bucket;
    final String objectKey;
    final ObservableEmitter emitter;
    /**
     * The caller's params map; it may be null, and it is written in place so the caller sees the
     * stats after the upload.
     */
    final Map stats;
    final long startTime;
    final OssUrlBuilder ossClient;

    final String sourcePath;

    UploadResultCallback(ObservableOnSubscribe subscriber, Map params, long startTime, OssUrlBuilder ossClient, String bucket, String objectKey, ObservableEmitter emiter, String sourcePath) {
        this.stats = params;
        this.startTime = startTime;
        this.ossClient = ossClient;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.emitter = emiter;
        this.sourcePath = sourcePath;
    }

    @Override
    public void onSuccess(OSSRequest ossRequest, OssResult ossResult) {
        OssUploadRequest ossUploadRequest = (OssUploadRequest) ossRequest;
        OssUploadResponse ossUploadResponse = (OssUploadResponse) ossResult;
        if (stats != null) {
            stats.put("oss_nb_success", "1");
            // Elapsed milliseconds since startTime; for example, a start of 1000 and a current
            // time of 4500 give "3500".
            stats.put("oss_nb_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        }
        String url = ossClient.getObjectUrl(bucket, objectKey);
        Pair<String, String> result = new Pair<>(url, sourcePath);
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void onFailure(OSSRequest ossRequest, ClientException clientException, ServiceException serviceException) {
        OssUploadRequest ossUploadRequest = (OssUploadRequest) ossRequest;
        if (this.stats != null) {
            this.stats.put("oss_error_message", OssStsKeyManager.Companion.getInstance().getStsDebugInfo(bucket));
            this.stats.put("oss_nb_success", "0");
        }
        // A client exception takes precedence over a service one; its message carries the upload
        // id, the exception message and the stack trace, or the text "get trace error" when the
        // trace cannot be read.
        if (clientException != null) {
            String errorTrace;
            try {
                errorTrace = Log.getStackTraceString(clientException);
            } catch (Throwable throwable) {
                errorTrace = "get trace error";
            }
            emitter.onError(new RxCustomException(-1, "oss upload client: upload id is " + ossUploadRequest.getUploadId() + "," + clientException.getMessage() + "," + errorTrace));
        } else if (serviceException != null) {
            emitter.onError(new RxCustomException(-1, "oss upload service:upload id is " + ossUploadRequest.getUploadId() + " result is " + serviceException.toString()));
        }
    }
}
