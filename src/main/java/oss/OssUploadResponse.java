package oss;

/**
 * Holds response header values of an upload. Each field stays null until its setter is called.
 */
public class OssUploadResponse extends OssResult{

    private String contentType;
    private String cacheControl;
    private String contentEncoding;
    private String eTag;
    private String contentDisposition;

    public String getContentType() {
        return contentType;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getETag() {
        return eTag;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }
}
