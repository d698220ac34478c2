/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class PhotoDataMarker {}
