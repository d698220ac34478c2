/*
 * A final class with no members, so it cannot be subclassed.
 */
package webwindow;

public final class CompassConstants {
}
