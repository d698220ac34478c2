/*
 * Holds one import entry: a title and icon resource id fixed at construction, plus a URL and a
 * type set later through setters that return the item so that calls can be chained.
 */
package app.importer2;

public class ImportItem {

    private final String title;
    private final int iconRes;
    private String url;
    private String type;

    public ImportItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getUrl() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ImportItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImportItem setType(String type) {
        this.type = type;
        return this;
    }
}
