package app.oss.upload2;

import com.alibaba.sdk.android.oss.common.utils.CaseInsensitiveHashMap;
import com.alibaba.sdk.android.oss.model.OSSRequest;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * OSS upload request.
 */
public class OssUploadRequest extends OSSRequest {

    /**
     * Object key.
     */
    private String objectKey;

    /**
     * File input stream.
     */
    private InputStream inputStream;

    /**
     * Object content.
     */
    private byte[] content;

    /**
     * Http headers.
     */
    private final Map<String, String> headers = new CaseInsensitiveHashMap<>();

    /**
     * Constructs empty instance; the arguments are not used.
     *
     * @param name Object name
     * @param partSize Part size
     */
    public OssUploadRequest(final String name, final int partSize) {
    }

    /**
     * Always reports CRC64Config.NO, so this request type opts out of that check whatever the
     * caller sets.
     */
    @Override
    public CRC64Config b() {
        return CRC64Config.NO;
    }

    /**
     * Returns the live map itself, so changes by the caller go straight into the request; keys are
     * matched regardless of case.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Gets stream instance of the request.
     *
     * @return The input stream
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Retrieves object key for this request.
     * @return the object key
     */
    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Retrieves object content for this request.
     * @return the object content
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Sets input stream.
     *
     * @param inputStream Index input stream.
     */
    public void setInputStream(final InputStream inputStream) {
        // The stream and the byte content are separate fields; setting one does not clear the
        // other.
        this.inputStream = inputStream;
    }

    /**
     * Sets object key.
     * @param objectKey key
     */
    public void setObjectKey(final String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Sets content of object.
     * @param content data
     */
    public void setContent(final byte[] content) {
        this.content = content;
    }

    /**
     * Address the part is sent to (a pre-signed URL).
     */
    private URI uri;

    public URI getUri() {
        return uri;
    }

    public void setUri(final URI uri) {
        this.uri = uri;
    }

    public FileUploadRecord getRecord() {
        return (FileUploadRecord) record;
    }

    /**
     * Attaches the upload record (the request's record, see d()).
     * @param record upload record
     */
    public void setRecord(final FileUploadRecord record) {
        this.record = record;
    }

    /**
     * Sets the content as a stream; same as setInputStream.
     * @param content data stream
     */
    public void setContent(final InputStream content) {
        setInputStream(content);
    }
}
