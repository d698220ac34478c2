package com.meltabex.homepage.view.main;

/**
 * Marker interface with no methods.
 */
public interface MainPageMarker {
}
