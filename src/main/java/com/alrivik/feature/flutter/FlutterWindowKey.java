/*
 * Empty marker type; the window holder's constructor takes one and is passed null.
 */
package com.alrivik.feature.flutter;

public final class FlutterWindowKey {
}
