/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.adblock;

public final class AdblockUnusedMarker {
}
