/*
 * Eagerly created ChatQuirk singleton; the static initializer builds it once and the private
 * constructor blocks others.
 */
package app.singleton;

import org.jetbrains.annotations.NotNull;

public final class SingletonHolderF implements ChatQuirk {
    @NotNull
    public static final SingletonHolderF INSTANCE;
    static {
        SingletonHolderF instance = new SingletonHolderF();
        INSTANCE = instance;
    }

    private SingletonHolderF() {
    }
}
