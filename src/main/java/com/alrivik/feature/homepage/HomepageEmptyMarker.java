/*
 * A final class with no fields or methods.
 */
package com.alrivik.feature.homepage;

public final class HomepageEmptyMarker {
}
