/*
 * Holds in memory how one tool was used: how often, when it was first and last used, and whether
 * and when it was pinned, plus display fields. RecentToolsRecordDao fills and reads the usage
 * fields from the tools_use table. Label, iconUrl and description are not among its columns, so
 * only other code sets them.
 */
package raldetec;

public class RaldeTecRecord{
    /**
     * Row key. The DAO sets it from the id column but never writes it back, so each insert gets a
     * fresh key.
     */
    private int id;
    private String toolId;
    private int useCount;
    private long lastUseTime;
    private long firstUseTime;
    /**
     * Stored as pin_state, where 1 reads back as true and any other value as false.
     */
    private boolean pinned;
    private long pinTime;
    private String label;
    private String iconUrl;
    private String description;

    public long getFirstUseTime() {
        return firstUseTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public long getPinTime() {
        return pinTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getToolId() {
        return toolId;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getUseCount() {
        return useCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setFirstUseTime(long firstUseTime) {
        this.firstUseTime = firstUseTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    @Override
    public String toString() {
        return "RaldeTecRecord{" +
                "id=" + id +
                ", tooId='" + toolId + '\'' +
                ", useCount=" + useCount +
                ", lastUseTime=" + lastUseTime +
                ", firstUseTime=" + firstUseTime +
                ", pinned=" + pinned +
                ", pinTime=" + pinTime +
                '}';
    }
}
