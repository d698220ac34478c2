package app.publish.model;

import org.json.JSONObject;

/**
 * Card linked to a post; extra starts null while the strings and image start non-null.
 */
public class ResourceCard {
    public JSONObject extra;
    public String subTitle = "";
    public String title = "";
    public String url = "";
    public String icon = "";
    public ImageInfo2 image = new ImageInfo2();
    public String type = "";
    public String link = "";
    /** Edit state reported by the share page: 0 removed. */
    public int status;
    /**
     * Identity of the shared resource, read by the publish stats (cloud drive, novel and link
     * shares). The share page parsing does not fill them, so they stay empty unless a caller does.
     */
    public String shareId = "";
    public String linkUrl = "";
    public NovelInfo novelInfo = new NovelInfo();

    public static class NovelInfo {
        public String novelId = "";
    }
}
