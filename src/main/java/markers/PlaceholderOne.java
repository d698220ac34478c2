/*
 * Declares an empty final class with no members or behavior.
 */
package markers;

public final class PlaceholderOne {}
