/*
 * Declares an empty final class with no callback methods.
 */
package app.placeholder4;

public final class WelleVex2LayoutCallback {
}
