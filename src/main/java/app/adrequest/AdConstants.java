/*
 * Declares an empty final class with no members or constants at all.
 */
package app.adrequest;

public final class AdConstants {}
