/*
 * Declares a final class with no members beyond the implicit default constructor.
 */
package app.misc;

public final class EmptyHolder {
}
