/*
 * Empty generic interface whose type parameter carries no methods or behaviour.
 */
package params;

public interface TypedMarker<T> {}
