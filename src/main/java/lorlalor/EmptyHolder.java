/*
 * A single shared instance with no state; the private constructor prevents any others.
 */
package lorlalor;

import org.jetbrains.annotations.NotNull;

final class EmptyHolder {
    @NotNull
    public static final EmptyHolder INSTANCE = new EmptyHolder();

    private EmptyHolder() {}
}
