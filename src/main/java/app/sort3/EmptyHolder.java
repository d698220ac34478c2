/*
 * Declares a final class with no fields or methods.
 */
package app.sort3;

public final class EmptyHolder {}
