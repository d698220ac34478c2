/*
 * Declares the OSS operations the app uses: URL signing, credential fetch, several upload paths,
 * download, and object reads in both blocking and callback-based forms. Asynchronous methods take
 * a request plus an OssRequestCallback and return a ConditionResult handle, while the blocking
 * fetchObjectSync throws ClientException or ServiceException instead. The default methods add
 * alternate names by forwarding to abstract ones. An implementation supplies only the abstract
 * methods, and overriding signUrl, putObject or uploadSegment changes the matching alias too.
 */
package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import oss.upload.OssRequestCallback;

import oss.OssCallResult;
import oss.OssEmptyResult;
import oss.OssUploadBytesRequest;
import model.OssCredentialsRequest;
import oss.OssSimpleRequest;
import oss.OssStreamResult;
import oss.OssUploadRequest;
import oss.OssUploadResponse;

import task.ConditionResult;

import app.oss.upload2.OssFileUploadTask;
import app.oss.upload2.UploadRecordCopy;

/**
 * 封装 OSS 调用
 */
public interface OssUrlBuilder {
    /**
     * 处理签名逻辑
     */
    String signUrl(String bucket, String objectKey);

    /**
     * 返回一个固定时长的 URL
     *
     * @param bucket        bucket 名称
     * @param objectKey     对象键
     * @param validDuration URL 有效时长
     */
    String presignUrl(
            String bucket,
            String objectKey,
            long validDuration)
            throws ClientException;

    ConditionResult<OssCallResult> fetchCredentials(
            OssCredentialsRequest request,
            OssRequestCallback<OssCredentialsRequest, OssCallResult> callback);

    /**
     * 通用上传接口
     */
    ConditionResult<UploadRecordCopy> uploadFile(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback);

    ConditionResult<UploadRecordCopy> uploadMultipart(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback);

    ConditionResult<UploadRecordCopy> resumeUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback);

    /**
     * Takes the OssFileUploadTask type, like createParallelUpload, and reports an
     * UploadRecordCopy, like the upload methods.
     */
    ConditionResult<UploadRecordCopy> downloadFile(
            OssFileUploadTask downloadTask,
            OssRequestCallback<OssFileUploadTask, UploadRecordCopy> callback);

    /**
     * The only blocking read here: it returns the stream result directly and reports failure by
     * throwing, unlike fetchObject, which reports through its callback.
     */
    OssStreamResult fetchObjectSync(OssSimpleRequest request)
            throws ClientException, ServiceException;

    ConditionResult<OssUploadResponse> putObject(
            OssUploadRequest request,
            OssRequestCallback<OssUploadRequest, OssUploadResponse> callback);

    /**
     * The wildcard bounds accept a callback written for a supertype of the request or result, such
     * as one taking Object; the exact-typed callbacks of the earlier methods do not allow that.
     */
    ConditionResult<OssStreamResult> fetchObject(
            OssSimpleRequest request,
            OssRequestCallback<? super OssSimpleRequest, ? super OssStreamResult> callback);

    /**
     * The upload paths of one record: parts in parallel, one form POST, one single part, and the
     * listed parts one after another.
     */
    ConditionResult<UploadRecordCopy> createParallelUpload(
            OssFileUploadTask uploadTask,
            OssRequestCallback<? super OssFileUploadTask, ? super UploadRecordCopy> callback);

    ConditionResult<UploadRecordCopy> createFormUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback);

    ConditionResult<UploadRecordCopy> createSinglePartUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback);

    ConditionResult<UploadRecordCopy> createUploadDefault(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback);

    /**
     * Forwards to putObject with the same request and callback, so its behaviour is whatever the
     * implementation's putObject does.
     */
    default ConditionResult<OssUploadResponse> uploadAsync(
            OssUploadRequest request,
            OssRequestCallback<OssUploadRequest, OssUploadResponse> callback) {
        return putObject(request, callback);
    }

    /**
     * Forwards to signUrl, so it yields the same string for the same bucket and key.
     */
    default String getObjectUrl(String bucket, String objectKey) {
        return signUrl(bucket, objectKey);
    }

    /** Puts one object from bytes or a local file (the request holds one of them). */
    ConditionResult<OssEmptyResult> uploadSegment(
            OssUploadBytesRequest uploadRequest,
            OssRequestCallback<OssUploadBytesRequest, OssEmptyResult> callback);

    /** The name the study uploader calls; same as uploadSegment. */
    default ConditionResult<OssEmptyResult> asyncPutObject(
            OssUploadBytesRequest request,
            OssRequestCallback<OssUploadBytesRequest, OssEmptyResult> callback) {
        return uploadSegment(request, callback);
    }

    /** The object's plain address (no signature), the form the study uploader reads back. */
    default String presignPublicObjectURL(String bucket, String objectKey) {
        // Also forwards to signUrl, so it returns exactly what getObjectUrl and signUrl return for
        // the same arguments.
        return signUrl(bucket, objectKey);
    }
}
