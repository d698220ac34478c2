package com.alrivik.feature.homepage;

import android.view.View;

/**
 * The parts of a home page that views laid out around the search bar (logo, doodle) measure against.
 */
public interface HomePageBaseView {
    /** The search bar view (an AbsHomeSearchBar on the full home page). */
    View getSearchBar();

    /** The y, in the home page, of the search bar's bottom edge. */
    int getSearchBarBaseLine();
}
