/*
 * Singleton with a private constructor; it adds no state or behaviour to BaseDispatcher.
 */
package app.dispatch;

import org.jetbrains.annotations.NotNull;

public final class UnconfinedDispatcher extends BaseDispatcher {

    @NotNull
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {

    }

}
