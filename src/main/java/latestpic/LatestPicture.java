package latestpic;

/**
 * The newest picture of the device gallery: its file path and when it was added, in milliseconds.
 */
public final class LatestPicture {
    public final String path;
    public final long addedTime;

    public LatestPicture(String path, long addedTime) {
        this.path = path;
        this.addedTime = addedTime;
    }
}
