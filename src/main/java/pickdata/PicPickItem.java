package pickdata;

/**
 * One image found on a web page for picking: its url (also the path it is fetched and drawn from),
 * its size in pixels, whether it is selected, and its 1-based place in the selection (0 when not
 * selected).
 */
public class PicPickItem {
    private final String url;
    private final int width;
    private final int height;
    private boolean selected;
    private int index;

    public PicPickItem(String url, int width, int height, boolean selected) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return getUrl();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
