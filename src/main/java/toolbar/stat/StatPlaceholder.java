/*
 * Declares an empty final class with no members, state or behaviour.
 */
package toolbar.stat;

public final class StatPlaceholder {
}
