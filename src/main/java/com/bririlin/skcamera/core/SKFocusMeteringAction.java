package com.bririlin.skcamera.core;

import androidx.annotation.RestrictTo;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Groups the nested types that callers name as SKFocusMeteringAction.*.
 */
public final class SKFocusMeteringAction {

    /**
     * Source-retained marker for metering modes; it has no constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface MeteringMode {
    }
}
