/*
 * Declares an empty final class with no members.
 */
package com.alrivik.feature.compass;

public final class CompassUtils {
}
