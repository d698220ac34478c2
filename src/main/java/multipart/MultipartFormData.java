package multipart;

import java.io.IOException;

/**
 * A multipart/form-data body that is encoded once by {@link #encode()} and then read back as
 * bytes with {@link #getBody()}.
 */
public class MultipartFormData extends MultipartBody2 {
    private byte[] encoded;

    public MultipartFormData(FormPart... parts) {
        super(parts);
    }

    public void encode() throws IOException {
        encoded = toByteArray();
    }

    /** The bytes made by {@link #encode()}; null before it has run. */
    public byte[] getBody() {
        return encoded;
    }
}
