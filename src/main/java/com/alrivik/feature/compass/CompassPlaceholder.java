/*
 * Empty final class with no members, so it holds no state and runs nothing.
 */
package com.alrivik.feature.compass;

public final class CompassPlaceholder {
}
