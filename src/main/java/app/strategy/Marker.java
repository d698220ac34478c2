/*
 * An empty interface with no methods; Strategy.Builder2 accepts an instance through setMarker.
 */
package app.strategy;

public interface Marker {

}
