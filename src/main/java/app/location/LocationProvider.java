package app.location;

import org.jetbrains.annotations.Nullable;

/**
 * Source of the current location.
 */
public interface LocationProvider {
    /**
     * Null when no location is available.
     */
    @Nullable
    LocationInfo getLocation();
}
