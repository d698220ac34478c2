/*
 * Click listener for the background tab. The inherited onClick first selects this tab and shows
 * its group. This class then reports a background-shown stat if the tab ended selected, and a
 * tab-click stat on every click.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import app.calvebex.CertificateStats;

class BgTabListener extends CalveBexEditWindow.TabSwitchListener {
    final CalveBexEditWindow window;

    BgTabListener(CalveBexEditWindow calveBexEditWindow) {
        // Qualified super call binds this inner-class instance to the window, so the inherited
        // onClick can read its tabButtons and tabGroups.
        calveBexEditWindow.super();
        this.window = calveBexEditWindow;
    }

    @Override // com.alrivik.feature.study.main.calvebex.edit.CalveBexEditWindow.TabSwitchListener
    public void onTabSelected(boolean isSelected) {
        if (isSelected) {
            CertificateStats.reportResultBackgroundShow(CalveBexEditWindow.getViewModel(this.window));
        }
        CertificateStats.reportBackgroundTabClick(CalveBexEditWindow.getViewModel(this.window));
    }
}
