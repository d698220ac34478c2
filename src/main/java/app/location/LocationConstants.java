/*
 * NoLocation's constructor is private, so NONE is its only instance.
 */
package app.location;

import org.jetbrains.annotations.NotNull;

public interface LocationConstants {
    public static final class NoLocation implements LocationConstants {

        @NotNull
        public static final LocationConstants.NoLocation NONE = new LocationConstants.NoLocation();

        private NoLocation() {
        }
    }
}
