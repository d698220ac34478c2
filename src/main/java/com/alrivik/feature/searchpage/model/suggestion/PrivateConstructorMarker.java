package com.alrivik.feature.searchpage.model.suggestion;

/**
 * Marker parameter type for {@link ShareCodeTokenDetector}'s constructor.
 */
public final class PrivateConstructorMarker {
}
