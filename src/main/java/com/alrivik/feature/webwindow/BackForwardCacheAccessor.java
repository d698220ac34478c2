/*
 * Empty final class; the shown code passes only null of this type to a constructor that ignores
 * it.
 */
package com.alrivik.feature.webwindow;

public final class BackForwardCacheAccessor {
}
