/*
 * Generic contract with a boolean check of a possibly null value and a getter for the current
 * value.
 */
package common.gate;

import org.jetbrains.annotations.Nullable;

public interface ValueGate<T> {
    boolean accept(@Nullable T value);

    T current();
}
