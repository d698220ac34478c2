/*
 * A final class with no members, so it has no behavior of its own.
 */
package app.misc4;

public final class EmptyMarker {}
