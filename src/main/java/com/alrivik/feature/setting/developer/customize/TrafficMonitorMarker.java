package com.alrivik.feature.setting.developer.customize;

import app.strategy.Marker;

/**
 * Marks the traffic strategies rebuilt from CMS data by the developer menu.
 */
public final class TrafficMonitorMarker implements Marker {
}
