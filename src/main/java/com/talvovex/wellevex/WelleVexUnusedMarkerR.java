/*
 * Declares an empty final class with no fields or methods.
 */
package com.talvovex.wellevex;

public final class WelleVexUnusedMarkerR {
}
