/*
 * Marker interface with no methods, implemented by the window presenter.
 */
package com.alrivik.feature.study.compass;

public interface CompassCameraCallback {
}
