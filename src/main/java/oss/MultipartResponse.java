package oss;

/**
 * Adds a resource URL and version id to OssResult, both null until set.
 */
public class MultipartResponse extends OssResult {

    private String resourceUrl;

    private String versionId;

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
}
