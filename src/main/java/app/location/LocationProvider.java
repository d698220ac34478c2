/*
 * Supplies the current location; the result may be null.
 */
package app.location;

import kotlin.reflect.jvm.internal.impl.incremental.components.LocationInfo;
import org.jetbrains.annotations.Nullable;

public interface LocationProvider {
    @Nullable
    LocationInfo getLocation();
}
