package bizinfo;

import org.json.JSONObject;

/**
 * Extra data of an air-ship (pop-in banner window): the banner image with its size, the page the
 * banner opens, and the entry reported when the window is left.
 */
public class TransformListener {
    private int width;
    private int height;
    private String url;
    private String imageUrl;
    private String entry;

    /**
     * Reads the decoded extra JSON; missing keys leave sizes at 0 and texts empty.
     */
    public static TransformListener fromJson(JSONObject json) {
        TransformListener data = new TransformListener();
        if (json != null) {
            data.width = json.optInt("width");
            data.height = json.optInt("height");
            data.url = json.optString("url");
            data.imageUrl = json.optString("imageUrl");
            data.entry = json.optString("entry");
        }
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageWidth() {
        return getWidth();
    }

    public int getImageHeight() {
        return getHeight();
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPicUrl() {
        return getImageUrl();
    }

    public String getEntry() {
        return entry;
    }
}
