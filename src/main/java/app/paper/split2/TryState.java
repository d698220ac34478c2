package app.paper.split2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

import java.util.Objects;

/**
 * A single named matcher state, "try", compared by its string value.
 */
public final class TryState implements Matcher2 {

    public static final TryState TRY = new TryState("try");

    @NonNull
    private final String value;

    private TryState(@NonNull String value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        // Returns this same instance, not a copy.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TryState))
            return false;
        TryState that = (TryState) o;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        // Matches only a TryState with an equal string; null or any other type gives false.
        return equals(o);
    }

}
