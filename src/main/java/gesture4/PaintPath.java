package gesture4;

import android.graphics.Path;

public class PaintPath {
    /**
     * The path is held by reference and never replaced after construction.
     */
    private Path path;
    private final boolean locked;
    private boolean visible;
    private boolean selected;
    private String label;

    private int index;

    /** Id of the detected object a shape path belongs to. */
    private String key;

    /**
     * This constructor leaves the path unlocked, hidden, unselected, and with a null label.
     */
    public PaintPath(Path path, int index) {
        this.path = path;
        this.index = index;
        this.locked = false;
        this.visible = false;
    }

    public String getLabel() {
        return label;
    }

    public Path getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }
    /**
     * Returns this so calls can be chained.
     */
    public PaintPath setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * locked is fixed here for the object's lifetime. There is no setter.
     */
    public PaintPath(Path path, int index, boolean locked, boolean visible, String label) {
        this.path = path;
        this.index = index;
        this.locked = locked;
        this.visible = visible;
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Id of the detected object this shape belongs to; null for a brush stroke. */
    public String getObjectId() {
        return key;
    }

    /** Locked paths are the shapes of detected objects; the others are brush strokes. */
    public boolean isShapePath() {
        return locked;
    }

    public boolean isObjectPath() {
        return isShapePath();
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public boolean isSelectAll() {
        return isVisible();
    }

    public void setSelectAll(boolean selectAll) {
        setVisible(selectAll);
    }

    /** A brush stroke keeps its stroke width in the index slot. */
    public int getStrokeWidth() {
        return getIndex();
    }

}
