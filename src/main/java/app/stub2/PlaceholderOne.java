/*
 * Declares an empty final class that adds nothing to Object.
 */
package app.stub2;

public final class PlaceholderOne extends Object {
}
