/*
 * Root type marker that the simple and flexible type markers extend directly.
 */
package app.types;

public interface KotlinTypeMarker {
}
