/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.alrivik.feature.discoverynavigation.model;

public final class DiscoveryNaviPlaceholder {
}
