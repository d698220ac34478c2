package topicdata;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * One topic block found by topic detection on a page: its id and its bounds in image pixels.
 */
public class TopicBlock {
    @NonNull
    private final String id;
    @NonNull
    private final Rect rect;

    public TopicBlock(@NonNull String id, @NonNull Rect rect) {
        this.id = id;
        this.rect = rect;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public Rect getRect() {
        return rect;
    }
}
