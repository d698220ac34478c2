package topicdata;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.remover.RemoverResultRepository;

/**
 * One topic box on a page: either a detected block (detected true) or a box the user drew
 * (detected false). The area is in image pixels; selected boxes are the ones taken on.
 */
public class TopicBox {
    @NonNull
    private final String id;
    @Nullable
    private final String pageId;
    @Nullable
    private final RemoverResultRepository.RemoverResult pageInfo;
    @NonNull
    private Rect area = new Rect();
    private boolean detected;
    private boolean selected;

    /** A box for a detected block; it starts detected and not selected. */
    public TopicBox(@Nullable RemoverResultRepository.RemoverResult pageInfo, @NonNull TopicBlock block) {
        this.id = block.getId();
        this.pageId = null;
        this.pageInfo = pageInfo;
        this.area = new Rect(block.getRect());
        this.detected = true;
    }

    public TopicBox(@NonNull String id, @Nullable String pageId, @Nullable RemoverResultRepository.RemoverResult pageInfo) {
        this.id = id;
        this.pageId = pageId;
        this.pageInfo = pageInfo;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getPageId() {
        return pageId;
    }

    @Nullable
    public RemoverResultRepository.RemoverResult getPageInfo() {
        return pageInfo;
    }

    @NonNull
    public Rect getArea() {
        return area;
    }

    public void setArea(Rect area) {
        this.area = area == null ? new Rect() : new Rect(area);
    }

    /** The same bounds as getArea, under the name the layout code uses. */
    @NonNull
    public Rect getRect() {
        return getArea();
    }

    public boolean isDetected() {
        return detected;
    }

    public void setDetected(boolean detected) {
        this.detected = detected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The layout shows a box as checked when it is selected. */
    public boolean isChecked() {
        return isSelected();
    }

    /** GUESS: boxes the user drew (not detected) carry the mark. */
    public boolean isShowMark() {
        return !detected;
    }
}
