package com.uc.webkit;

/**
 * Marker type; the navigation client casts it to NavigationController.
 */
public interface NavigationDelegate {
}
