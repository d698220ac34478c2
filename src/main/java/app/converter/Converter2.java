/*
 * Declares an empty generic type with a single type parameter T.
 */
package app.converter;

public interface Converter2<T> {
}
