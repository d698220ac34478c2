/*
 * Eagerly created singleton implementing ChatQuirk; the private constructor makes INSTANCE its
 * only instance.
 */
package app.singleton;

import org.jetbrains.annotations.NotNull;

public final class SingletonHolderC implements ChatQuirk {
    @NotNull
    public static final SingletonHolderC INSTANCE;
    static {
        SingletonHolderC instance = new SingletonHolderC();
        INSTANCE = instance;
    }

    private SingletonHolderC() {
    }
}
