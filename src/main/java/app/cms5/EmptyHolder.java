/*
 * A final class with no fields or methods of its own.
 */
package app.cms5;

public final class EmptyHolder {
}
