/*
 * OkHttp request body that streams an InputStream to the connection in chunks and reports upload
 * progress after each chunk. The listener is cast to OssUploadProgressCallback. Its progress slot
 * is updated, and its task, content type and file key go to OssHttpUploader.dispatchTaskState with
 * an uploading state.
 */
package com.bririlin.publish.framework.upload.oss;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    private final MediaType mediaType;
    private final InputStream stream;
    private final ProgressListener listener;
    private final long length;


    /**
     * Marker type with no methods; writeTo needs the instance to be an OssUploadProgressCallback.
     */
    public interface ProgressListener {

    }

    public ProgressRequestBody(MediaType mediaType, InputStream input, long length,
                               ProgressListener listener) {
        this.mediaType = mediaType;
        this.stream = input;
        this.listener = listener;
        this.length = length;
    }

    @Override
    public long contentLength() throws IOException {
        return length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            long total = 0;
            long read;
            Buffer buffer = new Buffer();
            // Reads up to 32 KiB per pass. Writing exactly the bytes read drains the buffer before
            // the next read.
            while ((read = source.read(buffer, 32 * 1024)) != -1) {
                total += read;
                sink.write(buffer, read);
                if (listener != null) {
                    // Fraction of the declared length sent so far; for example, 32768 of 131072
                    // bytes gives 0.25.
                    float progress = total / (float) length;
                    OssUploadProgressCallback callback = (OssUploadProgressCallback) listener;
                    callback.transform[0] = progress;
                    OssHttpUploader.dispatchTaskState(callback.uploadTask,
                            callback.contentType,
                            progress,
                            "uploading",
                            callback.fileKey);
                }
            }
        } finally {
            // Closing the okio source also closes the wrapped stream, and this runs even when a
            // read or write throws.
            Util.closeQuietly(source);
        }
    }
}
