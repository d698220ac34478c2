/*
 * Declares an empty final class with no fields or methods at all.
 */
package app.prefs3;

public final class StoreConfig {}
