package com.alrivik.feature.answer.graffiti;

/**
 * Marker interface with no methods.
 */
public interface GraffitiEventListener {
}
