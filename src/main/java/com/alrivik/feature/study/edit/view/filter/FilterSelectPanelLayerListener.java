/*
 * Binds a FilterSelectPanel to the FilterSelectLayerView group-select listener type; no listener
 * methods are written here.
 */
package com.alrivik.feature.study.edit.view.filter;

public final class FilterSelectPanelLayerListener implements FilterSelectLayerView.GroupSelectListener {
    public final FilterSelectPanel panel;

    public FilterSelectPanelLayerListener(FilterSelectPanel panel) {
        this.panel = panel;
    }
}
