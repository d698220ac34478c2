/*
 * Holds one private Object created when the class loads, giving a marker distinct from every other
 * value, including null.
 */
package serializers.core;

import org.jetbrains.annotations.NotNull;

public final class SentinelHolder {
    @NotNull
    private static final Object marker;

    static {
        marker = new Object();
    }

    public static final Object getMarker() {
        return marker;
    }
}
