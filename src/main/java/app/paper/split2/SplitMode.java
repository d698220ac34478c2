/*
 * A fixed set of named split modes, compared by their string value.
 */
package app.paper.split2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

import java.util.Objects;

/**
 * Split mode
 */
public final class SplitMode implements Matcher2 {

    /**
     * Equality depends only on the string, so any SplitMode holding "def" equals DEFAULT.
     */
    public static final SplitMode DEFAULT = new SplitMode("def");
    public static final SplitMode DISABLE = new SplitMode("disable");
    public static final SplitMode SPLIT = new SplitMode("split");
    public static final SplitMode OVER_MAX_COUNT = new SplitMode("over_max_count");

    @NonNull
    private final String value;

    private SplitMode(@NonNull String value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        // Returns a new instance, which is not the same object as the constant but is still equal
        // to it.
        return new SplitMode(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SplitMode))
            return false;
        SplitMode that = (SplitMode) o;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        // Only a SplitMode with the same string matches; null or any other type gives false.
        return equals(o);
    }

}
