/*
 * Holds strings for an editor item: description, url and action from either constructor, an
 * optional name from the four-argument one, and a subtitle that can be set later. Every field
 * other than subtitle is fixed after construction.
 */
package app.editor.model;

public class EditorItemInfo {

    private String description;
    private String url;
    private String action;
    private String subtitle;

    /**
     * Left null when the three-argument constructor is used.
     */
    private String name;

    public EditorItemInfo(String description, String url, String action) {
        this.description = description;
        this.url = url;
        this.action = action;
    }

    public EditorItemInfo(String description, String url, String action, String name) {
        this.description = description;
        this.url = url;
        this.action = action;
        this.name = name;
    }

    public String getDescription() {
        return action;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public String getAction() {
        return name;
    }

    public String getName() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
