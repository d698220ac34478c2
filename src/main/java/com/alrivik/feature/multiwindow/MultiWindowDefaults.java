/*
 * An empty final class; it declares no fields or methods.
 */
package com.alrivik.feature.multiwindow;

public final class MultiWindowDefaults {
}
