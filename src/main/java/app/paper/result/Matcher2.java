/*
 * Declares a value holder that can also test whether a target, possibly null, matches.
 */
package app.paper.result;

import androidx.annotation.Nullable;

public interface Matcher2 extends ValueHolder {
    boolean matches(@Nullable Object target);
}
