/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.alrivik.feature.webwindow;

public final class SyntheticAccessor {
}
