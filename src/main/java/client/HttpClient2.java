package client;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.oss.OssClientConfig;
import app.oss.upload2.OssUploadRequest;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import oss.MultipartRequest;
import oss.MultipartResponse;
import oss.OssResult;
import oss.SinglePartResponse;
import oss.auth.TokenProvider;

/**
 * What the upload tasks share for one OSS endpoint: the HTTP client (timeouts from the config),
 * the app context, the endpoint URL and the credential provider.
 */
public class HttpClient2 {

    private final Context context;
    private final String endpoint;
    private final TokenProvider credentials;
    private final OkHttpClient client;

    public HttpClient2(Context context, String endpoint, TokenProvider credentials, OssClientConfig config) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Context getContext() {
        return context;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public TokenProvider getCredentials() {
        return credentials;
    }

    /**
     * POSTs a ready multipart/form-data body to the request's address. The body begins with its
     * boundary line ("--" + boundary), which is read ahead to name the boundary in Content-Type.
     */
    public MultipartResponse executeFormUpload(MultipartRequest request) throws ClientException, ServiceException {
        InputStream body = new BufferedInputStream(request.getInputStream());
        String boundary;
        try {
            boundary = peekBoundary(body);
        } catch (IOException e) {
            throw new ClientException(e.toString(), e);
        }
        Request httpRequest = new Request.Builder()
                .url(request.getUri().toString())
                .post(streamBody(MediaType.parse("multipart/form-data; boundary=" + boundary), body))
                .build();
        try (Response response = execute(httpRequest)) {
            MultipartResponse result = new MultipartResponse();
            fillResult(result, response);
            result.setETag(response.header("ETag"));
            result.setVersionId(response.header("x-oss-version-id"));
            result.setLocation(response.header("Location"));
            result.setBucketName(request.getBucket());
            result.setObjectKey(request.getObjectKey());
            result.setEndpoint(request.getUri().getHost());
            result.setResourceUrl(request.getUri().resolve("/" + request.getObjectKey()).toString());
            try {
                result.setResponseBody(response.body() != null ? response.body().string() : null);
            } catch (IOException ignored) {
                // the upload itself succeeded; only its answer text is lost
            }
            return result;
        }
    }

    /**
     * PUTs one part's bytes to the request's (pre-signed) address with the request's headers.
     */
    public SinglePartResponse executePartUpload(OssUploadRequest request) throws ClientException, ServiceException {
        Request.Builder builder = new Request.Builder().url(request.getUri().toString());
        String contentType = null;
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            } else {
                builder.header(header.getKey(), header.getValue());
            }
        }
        MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
        RequestBody body = request.getInputStream() != null
                ? streamBody(mediaType, request.getInputStream())
                : RequestBody.create(mediaType, request.getContent() != null ? request.getContent() : new byte[0]);
        try (Response response = execute(builder.put(body).build())) {
            SinglePartResponse result = new SinglePartResponse();
            fillResult(result, response);
            result.setETag(response.header("ETag"));
            result.setVersionId(response.header("x-oss-version-id"));
            return result;
        }
    }

    // Reads the first line of the body ("--boundary") and puts the stream back where it was.
    private static String peekBoundary(InputStream body) throws IOException {
        body.mark(1024);
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = body.read()) != -1 && c != '\r' && c != '\n' && line.size() < 1024) {
            line.write(c);
        }
        body.reset();
        String first = line.toString("UTF-8");
        return first.startsWith("--") ? first.substring(2) : first;
    }

    // A body written from the stream as it is read, its length unknown.
    private static RequestBody streamBody(final MediaType mediaType, final InputStream in) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(in);
                sink.writeAll(source);
            }
        };
    }

    // Runs one call; a non-2xx answer becomes a ServiceException, a transport failure a ClientException.
    private Response execute(Request httpRequest) throws ClientException, ServiceException {
        Response response;
        try {
            response = client.newCall(httpRequest).execute();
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
}
