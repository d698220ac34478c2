/*
 * Exposes the OSS operations of OssUrlBuilder by handing each one to a single InternalOssClient
 * built in the constructor. It adds only a blocking multipart upload and two operations reached by
 * casting that delegate. Asynchronous operations return the delegate's ConditionResult unchanged,
 * and the caller's callback receives the outcome. multipartUpload builds on putObject: it captures
 * the callback's success value or failure in one-slot arrays and rethrows the failure as its
 * checked exception type. The client keeps no state beyond the delegate, which is final and set
 * once.
 */
package app.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import oss.auth.TokenProvider;

import oss.upload.OssRequestCallback;

import oss.OssCallResult;
import model.OssCredentialsRequest;
import oss.OssEmptyResult;
import oss.OssSimpleRequest;
import oss.OssStreamResult;
import oss.OssUploadBytesRequest;
import oss.OssUploadRequest;
import oss.OssUploadResponse;

import task.ConditionResult;

import e7.AbortRequest;

import app.oss.upload2.OssFileUploadTask;
import app.oss.upload2.UploadRecordCopy;

public class OssClient implements OssUrlBuilder {
    /**
     * Typed as the interface for the forwarding methods, but both constructors store an
     * InternalOssClient, which is what lets abortMultipartUpload and uploadSegment cast it without
     * failing.
     */
    private final OssUrlBuilder delegate;

    /**
     * Passes an explicit endpoint through to the delegate; the form below omits it and passes only
     * context, credentials and config.
     */
    public OssClient(
        Context context,
        String endpoint,
        TokenProvider credentials,
        OssClientConfig config) {
        this.delegate = new InternalOssClient(context, endpoint, credentials, config);
    }

    public OssClient(
        Context context,
        TokenProvider credentials,
        OssClientConfig config) {
        this.delegate = new InternalOssClient(context, credentials, config);
    }

    /**
     * Like each overridden method in this class, this returns the delegate's result as is, and any
     * exception the delegate throws propagates unchanged.
     */
    @Override
    public String signUrl(String bucket, String key) {
        return delegate.signUrl(bucket, key);
    }

    @Override
    public String presignUrl(
            String bucket,
            String objectKey,
            long validDuration)
            throws ClientException {
        return delegate.presignUrl(bucket, objectKey, validDuration);
    }

    @Override
    public ConditionResult<OssCallResult> fetchCredentials(
            OssCredentialsRequest request,
            OssRequestCallback<OssCredentialsRequest, OssCallResult> callback) {
        return delegate.fetchCredentials(request, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> uploadFile(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return delegate.uploadFile(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> uploadMultipart(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return delegate.uploadMultipart(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> resumeUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return delegate.resumeUpload(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> downloadFile(
            OssFileUploadTask downloadTask,
            OssRequestCallback<OssFileUploadTask, UploadRecordCopy> callback) {
        return delegate.downloadFile(downloadTask, callback);
    }

    @Override
    public OssStreamResult fetchObjectSync(OssSimpleRequest request)
            throws ClientException, ServiceException {
        return delegate.fetchObjectSync(request);
    }

    @Override
    public ConditionResult<OssUploadResponse> putObject(
            OssUploadRequest request,
            OssRequestCallback<OssUploadRequest, OssUploadResponse> callback) {
        return delegate.putObject(request, callback);
    }

    /**
     * The blocking form of putObject: runs the multipart upload, waits for it and gives its
     * response; a failure is thrown as the client or service exception that ended it.
     */
    public OssUploadResponse multipartUpload(OssUploadRequest request) throws ClientException, ServiceException {
        // One-slot arrays stand in for variables the anonymous callback can assign, since an inner
        // class can only capture effectively final locals; both slots stay null unless the
        // callback sets them.
        final OssUploadResponse[] response = new OssUploadResponse[1];
        final Exception[] failure = new Exception[1];
        putObject(request, new OssRequestCallback<OssUploadRequest, OssUploadResponse>() {
            @Override
            public void onSuccess(OssUploadRequest r, OssUploadResponse result) {
                response[0] = result;
            }

            @Override
            public void onFailure(OssUploadRequest r, ClientException clientException, ServiceException serviceException) {
                // When both exceptions are given, the service exception wins, so the caller sees
                // the server-side error rather than the client one; with only a client exception,
                // that one is kept.
                failure[0] = serviceException != null ? serviceException : clientException;
            }
        }).start();
        // Checked by type so the rethrow keeps each exception's own type for the throws clause;
        // with no recorded failure, neither branch runs and the stored response is returned.
        if (failure[0] instanceof ServiceException) {
            throw (ServiceException) failure[0];
        } else if (failure[0] instanceof ClientException) {
            throw (ClientException) failure[0];
        }
        return response[0];
    }

    @Override
    public ConditionResult<OssStreamResult> fetchObject(
            OssSimpleRequest request,
            OssRequestCallback<? super OssSimpleRequest, ? super OssStreamResult> callback) {
        return delegate.fetchObject(request, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> createParallelUpload(
            OssFileUploadTask uploadTask,
            OssRequestCallback<? super OssFileUploadTask, ? super UploadRecordCopy> callback) {
        return delegate.createParallelUpload(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> createFormUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return delegate.createFormUpload(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> createSinglePartUpload(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return delegate.createSinglePartUpload(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> createUploadDefault(
            OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return delegate.createUploadDefault(uploadTask, callback);
    }

    // Only available on the internal implementation, not on OssUrlBuilder
    public ConditionResult<OssEmptyResult> abortMultipartUpload(
            AbortRequest abortRequest,
            OssRequestCallback<AbortRequest, OssEmptyResult> callback) {
        // The cast cannot fail, because both constructors make delegate an InternalOssClient; the
        // call and its callback go straight to that implementation.
        return ((InternalOssClient) delegate).abortMultipartUpload(abortRequest, callback);
    }

    // Only available on the internal implementation, not on OssUrlBuilder
    public ConditionResult<OssEmptyResult> uploadSegment(
            OssUploadBytesRequest uploadRequest,
            OssRequestCallback<OssUploadBytesRequest, OssEmptyResult> callback) {
        // Same cast as above; this method also fulfils OssUrlBuilder.uploadSegment, so the
        // interface's asyncPutObject default reaches it.
        return ((InternalOssClient) delegate).uploadSegment(uploadRequest, callback);
    }
}
