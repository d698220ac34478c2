/*
 * Declares another empty final class holding no fields or methods.
 */
package app.support3;

public final class PlaceholderTwo {}
