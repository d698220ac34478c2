package multipart;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A binary form field (application/octet-stream), sent with a file name when one is given.
 */
public class ByteFormPart extends FormPart {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String fileName;
    private final byte[] data;

    public ByteFormPart(String name, byte[] data) {
        this(name, null, data);
    }

    public ByteFormPart(String name, String fileName, byte[] data) {
        super(name);
        this.fileName = fileName;
        this.data = data == null ? new byte[0] : data;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    void addTo(MultipartBody.Builder builder) {
        builder.addFormDataPart(name, fileName, RequestBody.create(OCTET_STREAM, data));
    }
}
