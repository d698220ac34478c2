package com.bririlin.skcamera.analysis;

/**
 * Marker type with no methods.
 */
public interface DetectorProvider {
}
