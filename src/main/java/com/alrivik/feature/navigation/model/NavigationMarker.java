/*
 * Interface with no members, used only as a type marker.
 */
package com.alrivik.feature.navigation.model;

public interface NavigationMarker {
}
