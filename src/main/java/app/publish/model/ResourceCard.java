package app.publish.model;

import org.json.JSONObject;

/**
 * Card linked to a post; extra starts null while the strings and image start non-null.
 */
public class ResourceCard {
    public JSONObject extra;
    public String subtitle = "";
    public String title = "";
    public String url = "";
    public String icon = "";
    public ImageInfo image = new ImageInfo();
    public int type;
}
