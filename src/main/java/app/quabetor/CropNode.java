/*
 * Holds one crop region: a mutable bounds rectangle with an id, locked and primary flags, and
 * change and removal marks. setBounds copies a new rectangle in and marks the node changed only
 * when the region really differs. isChanged folds changed, removed and primary into one flag,
 * which CropResultData reads when collecting kept nodes.
 */
package app.quabetor;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 裁剪对象，该对象用于存放片选数据
 */
public class CropNode {
    private final Rect bounds = new Rect();
    private boolean changed; // 区域改变后为 true
    private boolean removed; // 删除后为 true
    @NonNull
    private final String id;
    private final boolean locked;
    private final boolean primary;


    public CropNode(@NonNull String id, @NonNull Rect rect, boolean locked, boolean primary) {
        Rect rect1 = new Rect();
        this.id = id;
        rect1.set(rect);
        this.bounds.set(rect);
        this.locked = locked;
        this.primary = primary;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    @NonNull
    public Rect getBounds() {
        // Returns the live rectangle, not a copy, so edits made through it do not set the changed
        // flag.
        return this.bounds;
    }

    public boolean isChanged() {
        // A primary node counts as changed even if it was never moved, so keeping one marks a
        // result as modified.
        return this.changed || this.removed || this.primary;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    // 更新区域，有改变时返回 true
    public boolean setBounds(Rect rect) {
        Rect target = this.bounds;
        // Null empties the region and still counts as a change, even if the region was already
        // empty.
        if (rect == null) {
            changed = true;
            target.setEmpty();
            return true;
        }
        // An equal rectangle leaves the changed flag untouched and reports no change.
        if (target.equals(rect)) {
            return false;
        }
        changed = true;
        target.set(rect);
        return true;
    }
}
