/*
 * Abstract EventEntry that keeps a message, level, URL, flags and offset in plain mutable fields.
 * Its getters and setters store and return values unchanged, so ints and the offset start at 0 and
 * strings start at null. Subclasses must supply accepts, describe and createRecord.
 */
package app.model6;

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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
