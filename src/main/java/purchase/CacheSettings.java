package purchase;

/**
 * The user's cloud cache state that comes with an offline-download prediction (DownloadConfig):
 * status 0 means the file can be saved to the cloud drive; any other value means it cannot
 * (for example the space is full).
 */
public class CacheSettings {
    public int status = 0;
}
