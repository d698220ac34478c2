/*
 * Holds one menu action's display data (title, icon, subtitle) and a numeric type that
 * getActionKey turns into a string key for reporting or dispatch.
 */
package app.menu.model;

public class MenuActionInfo {
    // 0:复制
    // 1:提取内容
    private int type;
    private String title;
    private String icon;
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Type 2 gives "recommend", and any value outside 0 to 2 gives "other". Because an int field
     * starts at 0, an instance that never had setType called reports "copy_menu".
     */
    public String getActionKey() {
        switch (type) {
            case 0:
                return "copy_menu";
            case 1:
                return "extract_content_longpress_menu";
            case 2:
                return "recommend";
            default:
                return "other";
        }
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
