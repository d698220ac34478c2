/*
 * Minimal Optional in which an instance holds either one non-null value or nothing, with one
 * shared empty instance. of rejects null, ofNullable maps null to that shared empty instance, and
 * get throws NoSuchElementException when nothing is held.
 */
package util.optional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Optional简单实现
 */
public final class Optional<T> {

    /**
     * One shared empty instance. empty() hands it out under any type parameter, which is sound
     * because it holds no value.
     */
    private static final Optional<?> EMPTY = new Optional<Object>();

    private final T value;

    private Optional() {
        this.value = null;
    }

    @NonNull
    public static <T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    private Optional(@NonNull T value) {
        // requireNonNull makes of(null) throw NullPointerException, so only the private
        // no-argument constructor produces an empty value.
        this.value = Objects.requireNonNull(value);
    }

    @NonNull
    public static <T> Optional<T> of(@NonNull T value) {
        return new Optional<>(value);
    }

    @NonNull
    public static <T> Optional<T> ofNullable(@Nullable T value) {
        if (value == null)
            return empty();
        else
            return of(value);
    }

    @NonNull
    public T get() {
        T v = this.value;
        if (v == null)
            throw new NoSuchElementException("No value present");
        return v;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public int hashCode() {
        T v = this.value;
        // An empty Optional hashes to 0; otherwise the hash is the held value's own hash code.
        return (v != null) ? v.hashCode() : 0;
    }

    @Override
    public String toString() {
        T v = this.value;
        // For example, a held value 5 renders as Optional[5], and an empty one renders as
        // Optional.empty.
        return (v != null) ? String.format("Optional[%s]", v) : "Optional.empty";
    }

}
