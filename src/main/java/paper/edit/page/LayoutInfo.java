/*
 * Holds a single int that serves both as the index and as the rotation in degrees. Equality,
 * hashing and matching all rest on that int alone. getValue returns a fresh LayoutInfo with the
 * same index, and matches delegates to equals, so two LayoutInfo match exactly when their indexes
 * are equal and nothing else ever matches.
 */
package paper.edit.page;

import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

import java.util.Objects;

public class LayoutInfo implements Matcher2 {

    private final int index;

    public LayoutInfo(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The detected page rotation, which ApplyResultNode stores as the index. */
    public int getDegrees() {
        return getIndex();
    }

    @Override
    public Object getValue() {
        return new LayoutInfo(index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayoutInfo)) return false;
        LayoutInfo that = (LayoutInfo) o;
        return index == that.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index);
    }


    @Override
    public boolean matches(@Nullable Object obj) {
        return equals(obj);
    }
}
