package com.bririlin.skcamera.analysis;

/**
 * Frame info of a camera frame: its rotation.
 */
public interface DetectorProvider {
    int getRotationDegrees();
}
