/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class DbResponseOuterClass {
}
