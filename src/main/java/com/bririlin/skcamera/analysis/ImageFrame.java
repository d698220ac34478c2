/*
 * Marker interface for frames handed to detectors; it declares no methods.
 */
package com.bririlin.skcamera.analysis;

public interface ImageFrame {
}
