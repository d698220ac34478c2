/*
 * Empty public interface with no methods; it adds only a type.
 */
package com.alrivik.feature.airship;

public interface AirShipMarker {

}
