/*
 * Turns an HTTP response entity into an OSS result. parseResponse creates the result type from the
 * subclass's generic argument and fills in the request id, status, headers and CRC values. It then
 * lets parseBody finish the result or replace it. Any failure is logged and rethrown as
 * IOException, and the content is closed afterwards unless the parser is an
 * AnchorDelayRunnable.NoCloseParser.
 */
package oss.transfer;

import com.alibaba.sdk.android.oss.adapter.network.Response;
import com.alibaba.sdk.android.oss.common.utils.CaseInsensitiveHashMap;

import app.aliyun.DevDebugTools;
import net.client.Headers2;
import net.lorralin.ResponseHeaders;
import oss.OssResult;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.math.BigInteger;
import java.util.zip.CheckedInputStream;

/**
 * Generic response parser for OSS service.
 *
 * @param <T> Type for the OSS service call result entity.
 */
public abstract class OssResponseParser<T extends OssResult> implements AppWidgetRegistry {

    public T parseResponse(MellaZoPhotoViewerHelper entity) throws IOException {
        try {
            // T is read from the direct generic superclass, so a subclass must extend
            // OssResponseParser<SomeResult> itself, and SomeResult needs a no-argument
            // constructor. Otherwise the failure is wrapped as IOException below.
            OssResult result = (T) (((Class<?>)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance());

            if (result != null) {
                //set requestId, data from header.
                result.setRequestId(entity.getHeaders().get("x-oss-request-id"));
                result.setStatusCode(entity.getStatusCode());
                result.setHeaders(parseHeaders(entity.getResponse()));

                //set checksums
                applyChecksums((T) result, entity);

                //parse and set response body/http headers/..etc
                result = parseBody(entity, (T) result);
            }
            return (T) result;
        } catch (Exception e) {
            // The original exception is kept as the cause and its message is copied.
            IOException result = new IOException(e.getMessage(), e);
            DevDebugTools.logException(e);
            throw result;
        } finally {
            // Errors from closing are swallowed, so they never replace the returned result or the
            // thrown IOException.
            if (!(this instanceof AnchorDelayRunnable.NoCloseParser)) {
                //close stream except the case requiring keeping response stream.
                try {
                    entity.closeContent();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    private CaseInsensitiveHashMap<String, String> parseHeaders(Response connect) {
        CaseInsensitiveHashMap<String, String> headers = new CaseInsensitiveHashMap<>();
        Headers2 responseHeaderFields = connect.headers();
        // The cast fails if headers() is not a ResponseHeaders, and parseResponse then wraps that
        // failure as IOException.
        ResponseHeaders headerFields = (ResponseHeaders) responseHeaderFields;
        // Headers are copied by index, so a name that appears twice keeps only its last value.
        for (int i = 0; i < headerFields.size(); i++) {
            headers.put(headerFields.nameAt(i), headerFields.valueAt(i));
        }
        return headers;
    }

    //set the client checksum and the server CRC64 if present.
    public <Result extends OssResult> void applyChecksums(Result res, MellaZoPhotoViewerHelper connect) {
        InputStream contentStream;

        if ((contentStream = connect.getRequest().getContent()) != null
                && contentStream instanceof CheckedInputStream) {
            // The client CRC covers the bytes read so far from the request body; for any other
            // stream type it is not set.
            res.setClientCrc(((CheckedInputStream) contentStream).getChecksum().getValue());
        }

        BigInteger serverCRC64Value;
        String serverCRCStr = connect.getHeaders().get("x-oss-hash-crc64ecma");

        if (serverCRCStr != null) {
            // longValue keeps only the low 64 bits, so the header 18446744073709551615 becomes -1.
            // A non-numeric value throws NumberFormatException.
            serverCRC64Value = new BigInteger(serverCRCStr);
            res.setServerCrc(serverCRC64Value.longValue());
        }
    }

    /**
     * Receives the result with its id, status, headers and CRCs already set. The object it returns
     * is what parseResponse returns.
     */
    abstract T parseBody(MellaZoPhotoViewerHelper connect, T result) throws Exception;
}
