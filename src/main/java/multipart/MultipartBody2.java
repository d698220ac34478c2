package multipart;

import java.io.IOException;

import okhttp3.MultipartBody;
import okio.Buffer;

/**
 * A multipart/form-data body made of the given parts in order; the boundary is chosen once, so the
 * content type and the bytes always match. Encoding is done by OkHttp's MultipartBody.
 */
public class MultipartBody2 {
    private final MultipartBody body;

    public MultipartBody2(FormPart... parts) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (parts != null) {
            for (FormPart part : parts) {
                if (part != null) {
                    part.addTo(builder);
                }
            }
        }
        this.body = builder.build();
    }

    /** "multipart/form-data; boundary=..." */
    public String getContentType() {
        return body.contentType().toString();
    }

    public String contentType() {
        return getContentType();
    }

    public long contentLength() throws IOException {
        return body.contentLength();
    }

    /** The whole encoded body. */
    public byte[] toByteArray() throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readByteArray();
    }
}
