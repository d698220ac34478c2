package paper.task;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * One box drawn over a result image: its corner points (fractions of the image size), the value
 * it stands for, and its selection state. The path is reused by the view that draws the box.
 */
public class ShapeData {
    private final PointF[] tag;
    private final Object value;
    private final String name;
    private final Path path = new Path();
    private boolean selected;
    private boolean enabled;

    public ShapeData(PointF[] tag, Object value) {
        this.tag = tag;
        this.value = value;
        this.name = value == null ? null : value.toString();
    }

    /** Corner points as fractions of the image width and height. */
    public PointF[] getTag() {
        return tag;
    }

    public Object getValue() {
        return value;
    }

    public Object getPoints() {
        return getValue();
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
