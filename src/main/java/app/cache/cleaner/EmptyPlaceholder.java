/*
 * Declares a final class with no members, so it holds no state.
 */
package app.cache.cleaner;

public final class EmptyPlaceholder {
}
