/*
 * Declares a final class with no members beyond the implicit default constructor.
 */
package app.teltetix;

public final class EmptyHolderTwo {
}
