package app.publish.model;

/**
 * Upload record whose paths start empty rather than null.
 */
public class PendingUpload {
    public int state;
    public String localPath = "";
    public String remoteUrl = "";
}
