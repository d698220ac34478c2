/*
 * Empty final class with no fields, methods or declared constructor.
 */
package com.alrivik.feature.flutter;

public final class FlutterEmptyHolder {
}
