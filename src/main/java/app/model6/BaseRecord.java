package app.model6;

/**
 * Abstract entry state whose getters return null or 0 until the matching setter runs. createRecord
 * is left to subclasses.
 */
public abstract class BaseRecord implements EventEntry {
    private long offset;
    private String url;
    private int level;
    private String message;
    private int flags;

    public String getMessage() {
        return this.message;
    }

    public int getLevel() {
        return this.level;
    }

    public String getUrl() {
        return this.url;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setOffset(long j) {
        this.offset = j;
    }
}
