package sidebar;

/**
 * One side bar button of the cloud player: the view id it is clicked under, the icon resource
 * key the bar loads, its title and its accessibility description (text or string resource).
 */
public class ResourceKeyProvider {
    private final int id;
    private String icon;
    private String title;
    private String description;
    private int descriptionRes;

    public ResourceKeyProvider(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The icon's resource name, e.g. "video_more2.png". */
    public String getResourceKey() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    /** The view id the button is clicked under. */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }
}
