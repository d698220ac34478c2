package app.filter.recent;

/**
 * One recently used filter: its filter type and when it was last used. Two items are the same
 * entry when their types match, whatever their times.
 */
public class FilterItem {

    private final int type;
    private long lastUseTime;

    /** A filter used now. */
    public FilterItem(int type) {
        this(type, System.currentTimeMillis());
    }

    public FilterItem(int type, long lastUseTime) {
        this.type = type;
        this.lastUseTime = lastUseTime;
    }

    public int getType() {
        return type;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterItem)) {
            return false;
        }
        return type == ((FilterItem) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
