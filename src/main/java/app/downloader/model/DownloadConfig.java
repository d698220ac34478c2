package app.downloader.model;

/**
 * Settings shared by the items of one download request.
 */
public class DownloadConfig {

    /** Directory the files are stored in. */
    public String dir;

    /** Download type. */
    public int type;

    /** Business identifier of the requester. */
    public String bizType;
}
