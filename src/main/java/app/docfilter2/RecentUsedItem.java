package app.docfilter2;

/**
 * One recently used document filter: its code and when it was last used (epoch millis).
 */
public class RecentUsedItem {
    private final int code;
    private final long lastUsed;

    public RecentUsedItem(int code, long lastUsed) {
        this.code = code;
        this.lastUsed = lastUsed;
    }

    public int getCode() {
        return code;
    }

    public long getLastUsed() {
        return lastUsed;
    }
}
