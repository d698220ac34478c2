/*
 * Starts OSS upload jobs on one static thread pool and returns each job's future wrapped together
 * with a CancelSignal. Each upload method takes the same steps. It normalizes the request's CRC64
 * setting, builds a CancelSignal from the client, the request and the context, builds its own task
 * type, submits it and wraps the future. The pool keeps 3 core threads, grows to 200 and lets
 * extra threads go after 10 seconds idle. Its SynchronousQueue holds nothing, so each submission
 * is handed straight to a thread.
 */
package oss.transfer;

import com.alibaba.sdk.android.oss.internal.MultipartUploadTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.oss.BigFileUploadTask;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;
import com.uc.framework.fileupdown.upload.oss.MultipartUploadRequest;
import com.uc.framework.fileupdown.upload.oss.SinglePartUploadRequest;
import com.uc.framework.fileupdown.upload.oss.StreamUploadRequest;

import app.oss.upload2.OssFileUploadTask;
import app.oss.upload2.UploadRecordCopy;
import oss.OssUploadRequest;
import oss.OssUploadResponse;
import oss.network.CancelSignal;
import client.HttpClient2;
import task.ConditionResult;
import oss.upload.OssRequestCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * General Interface for OSS upload actions.
 */
public class OssUploader {

    //core thread pool for async upload requests.
    private final static ExecutorService EXECUTOR = new ThreadPoolExecutor(3, 200, 10 * 1000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), new WelleVex2WidgetHelper(), new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * This client is shared by every task this uploader creates, and it also supplies the client
     * and context for each CancelSignal.
     */
    private final HttpClient2 ossClient;

    public OssUploader(HttpClient2 client) {
        this.ossClient = client;
    }

    /**
     * Reads the request's CRC64 setting with b() and writes it with e(). NULL becomes NO, and any
     * other value is written back unchanged. Example: a request left at NULL is sent with NO.
     */
    private void applyCrc64Config(OSSRequest request) {
        OSSRequest.CRC64Config configBak = request.b();

        if (configBak != OSSRequest.CRC64Config.NULL) {
            request.e(configBak);
            return;
        }

        configBak = OSSRequest.CRC64Config.NO;
        request.e(configBak);
        return;
    }

    //BigFileUploadTask
    public ConditionResult<UploadRecordCopy> uploadBigFile(OssFileUploadTask request, OssRequestCallback<OssFileUploadTask, UploadRecordCopy> callback) {
        applyCrc64Config(request);
        // The same signal object goes to the task and to the returned wrapper.
        CancelSignal signal = new CancelSignal(ossClient.getClient(), request, ossClient.getContext());
        BigFileUploadTask task = new BigFileUploadTask(request, callback, signal, this.ossClient);
        // The pool uses a SynchronousQueue with CallerRunsPolicy. Once 200 threads are busy, a
        // submission runs on the caller's thread, so its future still completes.
        return ConditionResult.wrap(EXECUTOR.submit(task), signal);
    }

    //MultipartUploadRequest
    public ConditionResult<UploadRecordCopy> uploadLargeFile(OssUploadTask request, OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        // This method builds a MultipartUploadRequest task, not a BigFileUploadTask.
        applyCrc64Config(request);
        CancelSignal signal = new CancelSignal(ossClient.getClient(), request, ossClient.getContext());
        MultipartUploadRequest task = new MultipartUploadRequest(request, callback, signal, this.ossClient);
        return ConditionResult.wrap(EXECUTOR.submit(task), signal);
    }

    //StreamUploadRequest
    public ConditionResult<UploadRecordCopy> uploadMultipart(OssUploadTask request, OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        // This method builds a StreamUploadRequest task for the request.
        applyCrc64Config(request);
        CancelSignal signal = new CancelSignal(ossClient.getClient(), request, ossClient.getContext());
        StreamUploadRequest task = new StreamUploadRequest(request, callback, signal, this.ossClient);
        return ConditionResult.wrap(EXECUTOR.submit(task), signal);
    }

    //SinglePartUploadRequest
    public ConditionResult<UploadRecordCopy> uploadFileTask(OssUploadTask request, OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        // This method builds a SinglePartUploadRequest task for the request.
        applyCrc64Config(request);
        CancelSignal signal = new CancelSignal(ossClient.getClient(), request, ossClient.getContext());
        SinglePartUploadRequest task = new SinglePartUploadRequest(request, callback, signal, this.ossClient);
        return ConditionResult.wrap(EXECUTOR.submit(task), signal);
    }

    /**
     * Only this method takes an OssUploadRequest and yields an OssUploadResponse. Its
     * MultipartUploadTask takes the client first, then the request, the callback and the signal.
     */
    public ConditionResult<OssUploadResponse> uploadMultipartFile(OssUploadRequest request, OssRequestCallback<OssUploadRequest, OssUploadResponse> callback) {
        applyCrc64Config(request);
        CancelSignal signal = new CancelSignal(ossClient.getClient(), request, ossClient.getContext());
        final Callable<OssUploadResponse> task = new MultipartUploadTask(ossClient, request, callback, signal);
        return ConditionResult.wrap(EXECUTOR.submit(task), signal);
    }
}
