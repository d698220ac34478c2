/*
 * Empty holder; one is created per frame for all running detectors.
 */
package com.bririlin.skcamera.analysis;

public class DetectionResult {
}
