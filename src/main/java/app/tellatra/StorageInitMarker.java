/*
 * Empty type used only as the parameter type of FormDataStorage's package-private constructor.
 */
package app.tellatra;

public final class StorageInitMarker {
}
