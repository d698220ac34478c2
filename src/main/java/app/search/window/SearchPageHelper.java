/*
 * Final class with no members; it holds no state or behaviour.
 */
package app.search.window;

public final class SearchPageHelper {
}
