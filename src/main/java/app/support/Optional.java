package app.support;

import androidx.annotation.RestrictTo;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A container object which may or may not contain a non-{@code null} value.
 * If a value is present, {@code isPresent()} returns {@code true}.  If no value
 * is present, the object is considered <em>empty</em> and
 * {@code isPresent()} returns {@code false}.
 *
 * @param <T> the type of value
 * @see java.util.Optional
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Optional<T> {
    /**
     * One shared empty instance; empty() casts it to any T, which holds because it stores no
     * value.
     */
    private static final Optional<?> EMPTY = new Optional<>();

    private final T value;

    /**
     * Constructs an empty instance.
     *
     * @implNote Generally only one empty instance, {@link Optional#EMPTY},
     * should exist per VM.
     */
    private Optional() {
        this.value = null;
    }

    public static <T> Optional<T> empty() {

        // The cast is unchecked but harmless since the value is always null here.
        return (Optional<T>) EMPTY;
    }

    /**
     * Constructs an instance with the value present.
     *
     * @param value the non-{@code null} value to be present
     * @throws NullPointerException if value is {@code null}
     */
    private Optional(T value) {
        this.value = Objects.requireNonNull(value);
    }

    public static <T> Optional<T> of(T value) {
        // Unlike java.util.Optional.of, a null argument yields empty() instead of throwing, so
        // this behaves like ofNullable.
        return value == null ? empty() : new Optional<T>(value);
    }

    /**
     * If a value is present, returns the value, otherwise throws
     * {@code NoSuchElementException}.
     *
     * @return the non-{@code null} value described by this {@code Optional}
     * @throws NoSuchElementException if no value is present
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Return {@code true} if there is a value present, otherwise {@code false}.
     *
     * @return {@code true} if there is a value present, otherwise {@code false}
     */
    public boolean isPresent() {
        return value != null;
    }

    /**
     * Returns the hash code of the value, if present, otherwise {@code 0}
     * (zero) if no value is present.
     *
     * @return hash code value of the present value or {@code 0} if no value is
     * present
     */
    @Override
    public int hashCode() {
        // Equal hash codes for an empty Optional and a value whose hashCode is 0; no equals
        // override is shown, so identity equality applies.
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Returns a non-empty string representation of this {@code Optional}
     * suitable for debugging.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
