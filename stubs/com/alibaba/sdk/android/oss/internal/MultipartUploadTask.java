// Stand-in for the maker's object-storage SDK multipart upload task (not served by any registry): uploads the
// request's source in parts over HTTP with OkHttp to the endpoint of the caller's client (initiate, one PUT per
// part, complete), reporting progress and the outcome through the request's callbacks.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.TaskCancelException;
import com.uc.framework.fileupdown.upload.UploadSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import client.HttpClient2;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import oss.OssUploadRequest;
import oss.OssUploadResponse;
import oss.auth.FederationToken;
import oss.auth.SignedRequestProvider;
import oss.auth.TokenProvider;
import oss.network.CancelSignal;
import oss.upload.OssProgressCallback;
import oss.upload.OssRequestCallback;

public class MultipartUploadTask implements Callable<OssUploadResponse> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType XML = MediaType.parse("application/xml");
    private static final Pattern UPLOAD_ID = Pattern.compile("<UploadId>([^<]*)</UploadId>");

    private final HttpClient2 client;
    private final OssUploadRequest request;
    private final OssRequestCallback<OssUploadRequest, OssUploadResponse> callback;
    private final CancelSignal signal;

    public MultipartUploadTask(HttpClient2 client, OssUploadRequest request,
                               OssRequestCallback<OssUploadRequest, OssUploadResponse> callback, CancelSignal signal) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.signal = signal;
    }

    @Override
    public OssUploadResponse call() throws Exception {
        try {
            OssUploadResponse response = upload();
            if (callback != null) {
                callback.onSuccess(request, response);
            }
            return response;
        } catch (ServiceException e) {
            if (callback != null) {
                callback.onFailure(request, null, e);
            }
            throw e;
        } catch (Exception e) {
            ClientException clientException = e instanceof ClientException
                    ? (ClientException) e : new ClientException(e.toString(), e);
            if (callback != null) {
                callback.onFailure(request, clientException, null);
            }
            throw clientException;
        }
    }

    private OssUploadResponse upload() throws Exception {
        UploadSource source = request.getUploadSource();
        long total = source.getLength();
        long partSize = request.getPartSize();
        String objectUrl = trimSlash(client.getEndpoint()) + "/" + request.getBucket() + "/" + request.getObjectKey();

        checkCancelled();
        Request.Builder initiate = newRequest(objectUrl + "?uploads").post(RequestBody.create(OCTET_STREAM, new byte[0]));
        Map<String, String> metadata = request.getMetadata();
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                initiate.header(entry.getKey(), entry.getValue());
            }
        }
        String uploadId;
        try (Response response = execute(initiate.build())) {
            Matcher matcher = UPLOAD_ID.matcher(response.body() != null ? response.body().string() : "");
            if (!matcher.find()) {
                throw new ClientException("no upload id in the initiate response");
            }
            uploadId = matcher.group(1);
        }
        request.setUploadId(uploadId);

        // At least one part, so an empty source still completes as an empty object.
        int partCount = (int) Math.max(1, (total + partSize - 1) / partSize);
        List<String> etags = new ArrayList<>();
        long uploaded = 0;
        OssProgressCallback progress = request.getCallback();
        for (int partNumber = 1; partNumber <= partCount; partNumber++) {
            checkCancelled();
            int length = (int) Math.min(partSize, total - uploaded);
            byte[] buffer = new byte[length];
            source.readChunk(uploaded, buffer, length);
            Request put = newRequest(objectUrl + "?partNumber=" + partNumber + "&uploadId=" + uploadId)
                    .put(RequestBody.create(OCTET_STREAM, buffer)).build();
            try (Response response = execute(put)) {
                etags.add(response.header("ETag"));
            }
            uploaded += length;
            if (progress != null) {
                progress.onProgress(request, uploaded, total);
            }
        }

        checkCancelled();
        StringBuilder body = new StringBuilder("<CompleteMultipartUpload>");
        for (int i = 0; i < etags.size(); i++) {
            body.append("<Part><PartNumber>").append(i + 1).append("</PartNumber><ETag>")
                    .append(etags.get(i)).append("</ETag></Part>");
        }
        body.append("</CompleteMultipartUpload>");
        Request complete = newRequest(objectUrl + "?uploadId=" + uploadId)
                .post(RequestBody.create(XML, body.toString())).build();
        try (Response response = execute(complete)) {
            OssUploadResponse result = new OssUploadResponse();
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            result.setHeaders(headers);
            result.setStatusCode(response.code());
            result.setRequestId(response.header("x-oss-request-id"));
            result.setETag(response.header("ETag"));
            result.setContentType(response.header("Content-Type"));
            result.setCacheControl(response.header("Cache-Control"));
            result.setContentEncoding(response.header("Content-Encoding"));
            result.setContentDisposition(response.header("Content-Disposition"));
            result.setContentLength(total);
            return result;
        }
    }

    // A request to the object with the credentials the client's provider gives: a signature from a
    // SignedRequestProvider, or the security token of an issued token.
    private Request.Builder newRequest(String url) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        TokenProvider credentials = client.getCredentials();
        if (credentials instanceof SignedRequestProvider) {
            String signature = ((SignedRequestProvider) credentials).signRequest(request, null);
            if (signature != null) {
                builder.header("Authorization", signature);
            }
        } else if (credentials != null) {
            FederationToken token = credentials.getToken();
            if (token != null && token.getSecurityToken() != null) {
                builder.header("x-oss-security-token", token.getSecurityToken());
            }
        }
        return builder;
    }

    // Runs one call; a non-2xx answer becomes a ServiceException, a transport failure a ClientException.
    private Response execute(Request httpRequest) throws ClientException, ServiceException {
        Response response;
        try {
            response = client.getClient().newCall(httpRequest).execute();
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
                    response.header("x-oss-request-id"));
        }
        return response;
    }

    private void checkCancelled() throws ClientException {
        if (signal.getCancelHandler().isCancelled()) {
            TaskCancelException cancel = new TaskCancelException("multipart upload cancel");
            throw new ClientException(cancel.getMessage(), cancel, Boolean.TRUE);
        }
    }

    private static String trimSlash(String endpoint) {
        return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }
}
