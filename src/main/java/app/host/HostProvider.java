/*
 * Static holder for the HostApi implementation. setHost accepts null, so getHost may return null.
 * The INSTANCE object carries no state of its own.
 */
package app.host;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostProvider {
    @NotNull
    public static final HostProvider INSTANCE = new HostProvider();

    @Nullable
    private static HostApi host;

    private HostProvider() {
    }

    public static void setHost(@Nullable HostApi host) {
        HostProvider.host = host;
    }

    public static HostApi getHost() {
        return host;
    }

    public static boolean isHostSet() {
        return host != null;
    }
}
