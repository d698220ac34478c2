package com.alrivik.feature.homepage;

import android.view.View;

import dialog2.CropRect;

/**
 * The home page as the navigation grid, search page animation and mirrors of it see it: the full
 * home page with its launcher (navigation) area. HomePage implements it.
 */
public interface HomePage2 extends HomeContentView {
    /** Turns the home page's swipe gestures on or off (off while the navigation grid is edited). */
    void setEnableGesture(boolean enable);

    /** Puts the navigation launcher view under the search bar. */
    void attachLauncherView(View launcherView);

    View getNavigationView();

    /** The integrate card area of the home page. */
    View getIntegrate();

    /** Where and how the search bar is drawn, for animations that start from it. */
    CropRect getSearchBarProperty();

    /** Puts a layer (a tips pop layer) over the home page at the given child index, filling it. */
    void addLayer(int index, View layer);

    /** Takes a layer added by addLayer away again. */
    void removeLayer(View layer);
}
