/*
 * Member-less root marker that the error, substitution and class-like markers extend.
 */
package app.types;

public interface TypeConstructorMarker {
}
