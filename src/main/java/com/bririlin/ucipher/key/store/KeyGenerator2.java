/*
 * Marker interface with no methods; the factory returns its implementations through this type.
 */
package com.bririlin.ucipher.key.store;

public interface KeyGenerator2 {
}
