/*
 * Holds the owning TabFloatLayer so the float view can reach its view model.
 */
package com.alrivik.feature.study.home.view;

class TabFloatListener implements FloatViewListener {
    final TabFloatLayer tabLayer;

    TabFloatListener(TabFloatLayer layer) {
        this.tabLayer = layer;
    }
}
