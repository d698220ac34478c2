/*
 * Selects the dialog's tab at a fixed index when run. The tab layout is read from the dialog at
 * run time, a null layout makes the run do nothing, and any exception thrown by the selection is
 * caught and ignored.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.ui.widget.tablayout.ProTabLayout;

/**
 * Dialog 选中某一个 Tab
 */
public final class SniffDialogTabSelector implements Runnable {

    public final SniffDialog dialog;
    public final int tabIndex;

    public SniffDialogTabSelector(SniffDialog dialog, int tabIndex) {
        this.dialog = dialog;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void run() {
        int i = tabIndex;
        SniffDialog obj = dialog;
        try {
            ProTabLayout tabLayout = obj.tabLayout;
            if (tabLayout != null) {
                tabLayout.selectTab(tabLayout.getTabAt(i), true, false);
            }
        } catch (Exception e) {
        }
    }
}
