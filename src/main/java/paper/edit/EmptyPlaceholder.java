/*
 * Declares an empty final class with no members or behavior.
 */
package paper.edit;

public final class EmptyPlaceholder {
}
