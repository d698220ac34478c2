/*
 * Pairs a page id with its outline points. The point array is stored and returned as the same
 * reference, not a copy.
 */
package scan.verify;

public class PageOutline {

    private final String pageId;

    private final float[] points;

    public PageOutline(String id, float[] points) {
        this.pageId = id;
        this.points = points;
    }

    public float[] getPoints() {
        return points;
    }

    public String getPageId() {
        return pageId;
    }
}
