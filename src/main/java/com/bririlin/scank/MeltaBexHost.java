/*
 * Declares an empty marker interface for the host objects that SKHostHolder stores.
 */
package com.bririlin.scank;

public interface MeltaBexHost {
}
