/*
 * Declares a second empty final class, likewise without declared members.
 */
package com.alrivik.feature.discoverynavigation.model;

public final class DiscoveryNaviPlaceholderB {
}
