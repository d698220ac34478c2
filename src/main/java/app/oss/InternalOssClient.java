package app.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.oss.upload2.OssFileUploadTask;
import app.oss.upload2.UploadRecordCopy;
import client.HttpClient2;
import e7.AbortRequest;
import model.OssCredentialsRequest;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import oss.OssCallResult;
import oss.OssEmptyResult;
import oss.OssResult;
import oss.OssSimpleRequest;
import oss.OssStreamResult;
import oss.OssUploadBytesRequest;
import oss.OssUploadRequest;
import oss.OssUploadResponse;
import oss.auth.FederationToken;
import oss.auth.TokenProvider;
import oss.network.CancelSignal;
import oss.transfer.OssUploader;
import oss.upload.OssRequestCallback;
import task.ConditionResult;

/**
 * The OssUrlBuilder that does the work: uploads go to the upload engine (oss.transfer.OssUploader),
 * object reads and byte uploads go over the engine's HTTP client with query-string signed URLs made
 * from the credential provider's token.
 */
public class InternalOssClient implements OssUrlBuilder {

    /** Lifetime of the signed URLs this client makes for its own reads and writes, in seconds. */
    private static final long REQUEST_URL_VALIDITY = 15 * 60;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String endpoint;
    private final TokenProvider credentials;
    private final HttpClient2 httpClient;
    private final OssUploader uploader;

    public InternalOssClient(Context context, String endpoint, TokenProvider credentials, OssClientConfig config) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.httpClient = new HttpClient2(context, endpoint, credentials, config != null ? config : new OssClientConfig());
        this.uploader = new OssUploader(httpClient);
    }

    /**
     * Without an endpoint: uploads take the endpoint from their record; URLs cannot be made.
     */
    public InternalOssClient(Context context, TokenProvider credentials, OssClientConfig config) {
        this(context, null, credentials, config);
    }

    /**
     * The object's address on the endpoint (virtual-host style), without a signature.
     */
    @Override
    public String signUrl(String bucket, String objectKey) {
        return objectUrl(bucket, objectKey);
    }

    /**
     * The object's address with the token's key id, the expiry time and the signature in the query,
     * good for a GET during validDuration seconds.
     */
    @Override
    public String presignUrl(String bucket, String objectKey, long validDuration) throws ClientException {
        return presign("GET", "", bucket, objectKey, validDuration);
    }

    @Override
    public ConditionResult<OssCallResult> fetchCredentials(final OssCredentialsRequest request,
            final OssRequestCallback<OssCredentialsRequest, OssCallResult> callback) {
        return submit(request, callback, new Callable<OssCallResult>() {
            @Override
            public OssCallResult call() throws Exception {
                FederationToken token = credentials != null ? credentials.getToken() : null;
                if (token == null) {
                    throw new ClientException("no credentials");
                }
                OssCallResult result = new OssCallResult();
                Map<String, String> headers = new HashMap<>();
                headers.put("x-oss-security-token", token.getSecurityToken());
                result.setHeaders(headers);
                result.setStatusCode(200);
                return result;
            }
        });
    }

    @Override
    public ConditionResult<UploadRecordCopy> uploadFile(OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return uploader.uploadFileTask(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> uploadMultipart(OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return uploader.uploadMultipart(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> resumeUpload(OssUploadTask uploadTask,
            OssRequestCallback<OssUploadTask, UploadRecordCopy> callback) {
        return uploader.uploadLargeFile(uploadTask, callback);
    }

    @Override
    public ConditionResult<UploadRecordCopy> downloadFile(OssFileUploadTask downloadTask,
            OssRequestCallback<OssFileUploadTask, UploadRecordCopy> callback) {
        return uploader.uploadBigFile(downloadTask, callback);
    }

    // Parts in parallel (BigFileUploadTask).
    @Override
    @SuppressWarnings("unchecked")
    public ConditionResult<UploadRecordCopy> createParallelUpload(OssFileUploadTask uploadTask,
            OssRequestCallback<? super OssFileUploadTask, ? super UploadRecordCopy> callback) {
        return uploader.uploadBigFile(uploadTask, (OssRequestCallback<OssFileUploadTask, UploadRecordCopy>) (OssRequestCallback) callback);
    }

    // One multipart/form-data POST (MultipartUploadRequest).
    @Override
    @SuppressWarnings("unchecked")
    public ConditionResult<UploadRecordCopy> createFormUpload(OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return uploader.uploadLargeFile(uploadTask, (OssRequestCallback<OssUploadTask, UploadRecordCopy>) (OssRequestCallback) callback);
    }

    // The whole source as part 1 (SinglePartUploadRequest).
    @Override
    @SuppressWarnings("unchecked")
    public ConditionResult<UploadRecordCopy> createSinglePartUpload(OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return uploader.uploadFileTask(uploadTask, (OssRequestCallback<OssUploadTask, UploadRecordCopy>) (OssRequestCallback) callback);
    }

    // The listed parts one after another (StreamUploadRequest).
    @Override
    @SuppressWarnings("unchecked")
    public ConditionResult<UploadRecordCopy> createUploadDefault(OssUploadTask uploadTask,
            OssRequestCallback<? super OssUploadTask, ? super UploadRecordCopy> callback) {
        return uploader.uploadMultipart(uploadTask, (OssRequestCallback<OssUploadTask, UploadRecordCopy>) (OssRequestCallback) callback);
    }

    @Override
    public OssStreamResult fetchObjectSync(OssSimpleRequest request) throws ClientException, ServiceException {
        String url = presign("GET", "", request.getBucket(), request.getObjectKey(), REQUEST_URL_VALIDITY);
        Response response = execute(new Request.Builder().url(url).get().build());
        OssStreamResult result = new OssStreamResult();
        fillResult(result, response);
        result.setInputStream(response.body().byteStream());
        return result;
    }

    @Override
    public ConditionResult<OssUploadResponse> putObject(OssUploadRequest request,
            OssRequestCallback<OssUploadRequest, OssUploadResponse> callback) {
        return uploader.uploadMultipartFile(request, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConditionResult<OssStreamResult> fetchObject(final OssSimpleRequest request,
            OssRequestCallback<? super OssSimpleRequest, ? super OssStreamResult> callback) {
        return submit(request, (OssRequestCallback<OssSimpleRequest, OssStreamResult>) (OssRequestCallback) callback, new Callable<OssStreamResult>() {
            @Override
            public OssStreamResult call() throws Exception {
                return fetchObjectSync(request);
            }
        });
    }

    /**
     * PUTs the request's bytes (or its file) as the object.
     */
    public ConditionResult<OssEmptyResult> uploadSegment(final OssUploadBytesRequest request,
            OssRequestCallback<OssUploadBytesRequest, OssEmptyResult> callback) {
        return submit(request, callback, new Callable<OssEmptyResult>() {
            @Override
            public OssEmptyResult call() throws Exception {
                String url = presign("PUT", "", request.getBucket(), request.getObjectKey(), REQUEST_URL_VALIDITY);
                RequestBody body = request.getData() != null
                        ? RequestBody.create((MediaType) null, request.getData())
                        : RequestBody.create((MediaType) null, new File(request.getFileName()));
                Response response = execute(new Request.Builder().url(url).put(body).build());
                OssEmptyResult result = new OssEmptyResult();
                fillResult(result, response);
                response.close();
                return result;
            }
        });
    }

    /**
     * Drops a begun multipart upload and its parts: DELETE on the object with its upload id, at the
     * request's endpoint when it names one.
     */
    public ConditionResult<OssEmptyResult> abortMultipartUpload(final AbortRequest request,
            OssRequestCallback<AbortRequest, OssEmptyResult> callback) {
        return submit(request, callback, new Callable<OssEmptyResult>() {
            @Override
            public OssEmptyResult call() throws Exception {
                String target = request.getEndpoint() != null ? request.getEndpoint().toString() : endpoint;
                String url = presign("DELETE", "", target, request.getBucket(), request.getObjectKey(),
                        request.getUploadId(), REQUEST_URL_VALIDITY);
                Response response = execute(new Request.Builder().url(url).delete().build());
                OssEmptyResult result = new OssEmptyResult();
                fillResult(result, response);
                response.close();
                return result;
            }
        });
    }

    // Runs the work on the pool and reports it to the callback; the handle cancels a call not yet begun.
    private <T extends OSSRequest, R extends OssResult> ConditionResult<R> submit(final T request,
            final OssRequestCallback<T, R> callback, final Callable<R> work) {
        final CancelSignal signal = new CancelSignal(httpClient.getClient(), request, context);
        return ConditionResult.wrap(EXECUTOR.submit(new Callable<R>() {
            @Override
            public R call() throws Exception {
                if (signal.getCancelHandler().isCancelled()) {
                    ClientException cancelled = new ClientException("cancelled", null, true);
                    if (callback != null) {
                        callback.onFailure(request, cancelled, null);
                    }
                    throw cancelled;
                }
                try {
                    R result = work.call();
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                    return result;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    throw e;
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    throw e;
                } catch (Exception e) {
                    ClientException wrapped = new ClientException(e.toString(), e);
                    if (callback != null) {
                        callback.onFailure(request, wrapped, null);
                    }
                    throw wrapped;
                }
            }
        }), signal);
    }

    private String objectUrl(String bucket, String objectKey) {
        return objectUrl(endpoint, bucket, objectKey);
    }

    private static String objectUrl(String endpoint, String bucket, String objectKey) {
        if (endpoint == null) {
            return null;
        }
        String scheme = "https";
        String host = endpoint;
        int sep = host.indexOf("://");
        if (sep >= 0) {
            scheme = host.substring(0, sep);
            host = host.substring(sep + 3);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (bucket != null && !bucket.isEmpty()) {
            host = bucket + "." + host;
        }
        return scheme + "://" + host + "/" + encodePath(objectKey);
    }

    // Query-string signature: HMAC-SHA1 over verb, content type, expiry and the resource.
    private String presign(String verb, String contentType, String bucket, String objectKey, long validDuration)
            throws ClientException {
        return presign(verb, contentType, endpoint, bucket, objectKey, null, validDuration);
    }

    // uploadId, when given, is the signed sub-resource and leads the query.
    private String presign(String verb, String contentType, String endpoint, String bucket, String objectKey,
            String uploadId, long validDuration) throws ClientException {
        String url = objectUrl(endpoint, bucket, objectKey);
        if (url == null) {
            throw new ClientException("no endpoint");
        }
        FederationToken token = credentials != null ? credentials.getToken() : null;
        if (token == null) {
            throw new ClientException("no credentials");
        }
        long expires = System.currentTimeMillis() / 1000 + validDuration;
        String resource = "/" + bucket + "/" + objectKey;
        String securityToken = token.getSecurityToken();
        boolean hasToken = securityToken != null && !securityToken.isEmpty();
        if (hasToken) {
            resource += "?security-token=" + securityToken;
        }
        if (uploadId != null) {
            resource += (hasToken ? "&" : "?") + "uploadId=" + uploadId;
            url += "?uploadId=" + encode(uploadId);
        }
        String stringToSign = verb + "\n\n" + contentType + "\n" + expires + "\n" + resource;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.getAccessKeySecret().getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException(e.toString(), e);
        }
        StringBuilder query = new StringBuilder(url)
                .append(uploadId != null ? "&" : "?").append("OSSAccessKeyId=").append(encode(token.getAccessKeyId()))
                .append("&Expires=").append(expires)
                .append("&Signature=").append(encode(signature));
        if (hasToken) {
            query.append("&security-token=").append(encode(securityToken));
        }
        return query.toString();
    }

    // A non-2xx answer becomes a ServiceException, a transport failure a ClientException.
    private Response execute(Request request) throws ClientException, ServiceException {
        Response response;
        try {
            response = httpClient.getClient().newCall(request).execute();
        } catch (IOException e) {
            throw new ClientException(e.toString(), e);
        }
        if (!response.isSuccessful()) {
            String message = null;
            try {
                message = response.body() != null ? response.body().string() : null;
            } catch (IOException ignored) {
            }
            response.close();
            throw new ServiceException(response.code(), message, String.valueOf(response.code()),
                    response.header("x-oss-request-id"), request.url().host(), message);
        }
        return response;
    }

    private static void fillResult(OssResult result, Response response) {
        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        result.setHeaders(headers);
        result.setStatusCode(response.code());
        result.setRequestId(response.header("x-oss-request-id"));
        String length = response.header("Content-Length");
        if (length != null) {
            try {
                result.setContentLength(Long.parseLong(length));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // Encodes each path segment, keeping the slashes.
    private static String encodePath(String key) {
        if (key == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String[] parts = key.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append('/');
            }
            out.append(encode(parts[i]));
        }
        return out.toString();
    }
}
