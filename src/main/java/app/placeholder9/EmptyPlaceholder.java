/*
 * Declares an empty final class with no members or behavior.
 */
package app.placeholder9;

public final class EmptyPlaceholder {
}
