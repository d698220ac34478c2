package app.publish.model;

/**
 * Upload record whose paths start empty rather than null.
 */
public class PendingUpload {
    public int state;
    public String localPath = "";
    public String remoteUrl = "";
    /** Position the picker gave the item when it was selected. */
    public int selectIndex;
}
