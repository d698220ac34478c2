/*
 * Host exposing the clarity and feature RecyclerViews, with presenter and theme-change callbacks
 * inherited.
 */
package com.alrivik.feature.searchpage.mellazo;

import androidx.recyclerview.widget.RecyclerView;

import presenter.PresenterAware;
import com.alrivik.ui.prodialog.ThemeChangeListener;

public interface MellaZoRecyclerHost extends PresenterAware, ThemeChangeListener {
    RecyclerView getClarityRv();

    RecyclerView getFeatureRv();
}
