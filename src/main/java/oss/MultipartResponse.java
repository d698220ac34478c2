/*
 * Carries what a finished upload reports back, on top of the status, headers and request id that
 * OssResult holds: resource URL, version, bucket, endpoint, ETag, upload id, object key, size,
 * location and the raw response text. Each field is a plain value set by whoever reads the
 * response, and none is derived from another.
 */
package oss;

public class MultipartResponse extends OssResult {

    /**
     * Set on its own; nothing here builds it from endpoint, bucket or location.
     */
    private String resourceUrl;

    private String versionId;
    private String bucketName;
    private String endpoint;
    private String eTag;
    private String uploadId;
    private String objectKey;
    /**
     * Primitive, so it reads 0 until set, whereas the String fields read null.
     */
    private long fileSize;
    private String location;
    /** The text the server answered the form upload with (empty when it sent no body). */
    private String responseBody;

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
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

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
