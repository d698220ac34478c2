package com.alrivik.feature.study.privacy;

/**
 * State of the camera privacy mode: OFF, STARTING while its models are prepared, then ON (or back
 * to OFF on failure or stop).
 */
public enum CameraPrivacyStatus {
    OFF,
    STARTING,
    ON
}
