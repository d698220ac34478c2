/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.webview.nightmode;

public final class WebViewNamespace {
}
