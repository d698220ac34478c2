/*
 * Holds one web context-menu entry: a display name, a numeric id, and an optional icon name and UI
 * tag. It has no setters, and the icon and tag stay null when the shorter constructors are used.
 */
package webmenu;

public class WebMenuData {

    private String itemName;
    private int itemId;
    private String uiTag;
    private String icon;

    /**
     * Both icon and uiTag stay null here.
     */
    public WebMenuData(String itemName, int itemId) {
        this.itemName = itemName;
        this.itemId = itemId;
    }

    public WebMenuData(String itemName, int itemId, String icon) {
        this.itemName = itemName;
        this.itemId = itemId;
        this.icon = icon;
    }
    public WebMenuData(String itemName, int itemId, String icon, String uiTag) {
        this.itemName = itemName;
        this.itemId = itemId;
        this.icon = icon;
        this.uiTag = uiTag;
    }

    public String getIcon() {
        return icon;
    }

    public int getItemId() { return itemId; }

    public String getItemName() {
        return itemName;
    }

    public String getUiTag() {
        return uiTag;
    }

    /**
     * Null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "WebMenuData{" +
                "itemName='" + itemName + '\'' +
                ", itemId=" + itemId +
                ", uiTag='" + uiTag + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
