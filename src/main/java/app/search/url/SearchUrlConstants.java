/*
 * Declares a final class with no fields or methods.
 */
package app.search.url;

public final class SearchUrlConstants {
}
