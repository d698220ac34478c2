/*
 * Eagerly created singleton implementing ChatQuirk; the private constructor leaves INSTANCE as its
 * only instance.
 */
package app.singleton;

import org.jetbrains.annotations.NotNull;

public final class SingletonHolderD implements ChatQuirk {
    @NotNull
    public static final SingletonHolderD INSTANCE;
    static {
        SingletonHolderD instance = new SingletonHolderD();
        INSTANCE = instance;
    }

    private SingletonHolderD() {
    }
}
