package topicadjust;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One image of a topic adjust request: the page it belongs to, the image id the server knows it
 * by, its local path if any, its page number and count, and the topic boxes drawn on it.
 */
public class TopicImage {
    public final String pageId;
    public final String id;
    public String path;
    public int pageNumber;
    public int pageCount;
    /** Rotation the server predicted for the image, and the rotation the user set; both in degrees. */
    public int predictRotation;
    public int rotation;
    public final List<Rect> boxes = new ArrayList<>();

    public TopicImage(String pageId, String id, String path) {
        this.pageId = pageId;
        this.id = id;
        this.path = path;
    }
}
