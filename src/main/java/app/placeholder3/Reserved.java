/*
 * Declares an empty final class with no members or behaviour at all.
 */
package app.placeholder3;

public final class Reserved {}
