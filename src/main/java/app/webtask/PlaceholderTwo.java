/*
 * Declares a final class with no members beyond the implicit default constructor.
 */
package app.webtask;

public final class PlaceholderTwo {
}
