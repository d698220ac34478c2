/*
 * Empty final class with no fields, methods or declared constructors.
 */
package app.placeholder6;

public final class PlaceholderOne {
}
