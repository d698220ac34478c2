/*
 * Carries what a finished upload reports. It holds object headers such as content type, cache
 * control, encoding, disposition and ETag, where the object went (bucket, endpoint, key,
 * location), and how it was sent (upload id, part size, part count, file size, checksum). Each
 * field is a plain value set by whoever builds the response. None is computed from another, so
 * partCount is never checked against fileSize and partSize.
 */
package oss;

public class OssUploadResponse extends OssResult{

    private String contentType;
    private String cacheControl;
    private String contentEncoding;
    private String eTag;
    private String contentDisposition;
    private String bucketName;
    private String endpoint;
    private String uploadId;
    private String objectKey;
    /**
     * partSize, fileSize and partCount are primitives and read 0 until set, unlike checksum, which
     * is boxed and reads null.
     */
    private long partSize;
    private Long checksum;
    private long fileSize;
    private int partCount;
    private String location;

    public String getContentType() {
        return contentType;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Object-level ETag; per-part ETags live in SinglePartResult and OssPartSummary.
     */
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

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public long getPartSize() {
        return partSize;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public Long getChecksum() {
        return checksum;
    }

    public void setChecksum(Long checksum) {
        this.checksum = checksum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getPartCount() {
        return partCount;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
