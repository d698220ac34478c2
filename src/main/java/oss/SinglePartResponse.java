/*
 * Adds to the common result fields the version id and ETag that one uploaded part reports.
 */
package oss;

public class SinglePartResponse extends OssResult {

    private String versionId;

    private String eTag;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
