/*
 * An empty final class with a private constructor, so it cannot be instantiated.
 */
package com.alrivik.base.appworker.applayer;

public final class WebViewClientConstructorMarker {
    private WebViewClientConstructorMarker() {
    }
}
