/*
 * Holds one long-click menu entry: a title, an integer type, an enabled flag and optional extra
 * data.
 */
package webwindow.longclick;

public class LongClickMenuItem {
    public String title;
    public int itemType;
    private String extraData;
    /**
     * This stays true unless the second constructor passes false.
     */
    public boolean enabled = true;

    public LongClickMenuItem(String title, int type) {
        this.title = title;
        this.itemType = type;
    }

    public LongClickMenuItem(String title, int type, boolean enabled) {
        this.title = title;
        this.itemType = type;
        this.enabled = enabled;
    }

    /**
     * This is the only constructor that sets extraData. Items built the other ways return null
     * from getExtraData.
     */
    public LongClickMenuItem(String title, int type, String extraData) {
        this.title = title;
        this.itemType = type;
        this.extraData = extraData;
        this.enabled = true;
    }

    public String getExtraData() {
        return this.extraData;
    }
}
