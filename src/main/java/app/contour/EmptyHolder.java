/*
 * Declares an empty final class with no members.
 */
package app.contour;

public final class EmptyHolder {
}
