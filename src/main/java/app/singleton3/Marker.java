/*
 * Empty interface with no methods; Singleton implements it.
 */
package app.singleton3;

public interface Marker {
}
