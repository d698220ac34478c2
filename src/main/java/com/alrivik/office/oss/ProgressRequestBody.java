/*
 * Streams an InputStream as an OkHttp request body. After each chunk it stores the fraction sent
 * in the listener and reports it to OfficeOssPoster.notifyTaskState with the state "uploading".
 */
package com.alrivik.office.oss;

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
    public ProgressRequestBody(MediaType contentType, InputStream file,long contentLength,UploadProgressListener progressListener){
        mediaType = contentType;
        stream = file;
        listener = progressListener;
        length = contentLength;
    }

    public interface UploadProgressListener {

    }

    private final MediaType mediaType;
    private final InputStream stream;
    private final UploadProgressListener listener;

    private final long length;

    @Override
    public long contentLength() throws IOException {
        return length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * Returning true tells OkHttp this body may be written only once, which matches the single
     * InputStream it drains.
     */
    @Override
    public boolean isOneShot() {
        return true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            long written = 0L;
            long total = length;
            Buffer buffer = new Buffer();

            long read;
            while((read = source.read(buffer, 32768L)) != -1L) {
                written += read;
                sink.write(buffer, read);
                if (this.listener != null) {
                    // The listener must be an OssUploadListener, otherwise this cast throws.
                    OssUploadListener taskInfo = (OssUploadListener) listener;
                    // The given contentLength is the denominator, so after 16384 of 65536 bytes
                    // the progress is 0.25. Each read returns at most 32768 bytes; a length of 0
                    // yields Infinity.
                    float progress = (float)written / (float)total;
                    taskInfo.progress[0] = progress;
                    OfficeOssPoster.notifyTaskState(taskInfo.uploader, taskInfo.filePath, progress, "uploading", taskInfo.chid);
                }
            }
        } finally {
            // Closing the Okio source also closes the wrapped stream, even when writing fails.
            Util.closeQuietly(source);
        }
    }
}
