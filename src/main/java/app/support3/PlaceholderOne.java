/*
 * Declares an empty final class with no members or behavior.
 */
package app.support3;

public final class PlaceholderOne {}
