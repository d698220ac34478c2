/*
 * Click listener for the filter tab. The inherited onClick first selects this tab and shows its
 * group. This class then reports a filter-tab-shown stat if the tab ended selected, and a
 * filter-tab-click stat on every click.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import app.calvebex.CertificateStats;

class FilterTabListener extends CalveBexEditWindow.TabSwitchListener {
    final CalveBexEditWindow window;

    FilterTabListener(CalveBexEditWindow calveBexEditWindow) {
        // Binds this inner-class instance to the window for the inherited onClick.
        calveBexEditWindow.super();
        this.window = calveBexEditWindow;
    }

    @Override // com.alrivik.feature.study.main.calvebex.edit.CalveBexEditWindow.TabSwitchListener
    public void onTabSelected(boolean isSelected) {
        if (isSelected) {
            CertificateStats.reportFilterTabShow(CalveBexEditWindow.getViewModel(this.window));
        }
        CertificateStats.reportFilterTabClick(CalveBexEditWindow.getViewModel(this.window));
    }
}
