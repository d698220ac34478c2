/*
 * Empty final class whose type serves as the registry constructor's parameter.
 */
package app.util4;

public final class ObserverRegistryToken {
}
