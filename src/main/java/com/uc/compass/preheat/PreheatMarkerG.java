/*
 * Declares an empty final class with no fields or methods.
 */
package com.uc.compass.preheat;

public final class PreheatMarkerG {
}
