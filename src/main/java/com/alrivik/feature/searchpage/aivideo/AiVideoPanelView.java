/*
 * Contract for the AI video panel view: it is presenter-aware, listens for theme changes and
 * exposes the clarity and feature RecyclerViews.
 */
package com.alrivik.feature.searchpage.aivideo;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import presenter.PresenterAware;

public interface AiVideoPanelView extends PresenterAware, ThemeChangeListener {

    RecyclerView getClarityRv();

    RecyclerView getFeatureRv();
}
