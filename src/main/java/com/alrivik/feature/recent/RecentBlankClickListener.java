/*
 * Click handler for the blank area around the recent panel: it dismisses the window with true
 * passed through, then reports a close tagged "blankspace".
 */
package com.alrivik.feature.recent;

import android.view.View;

import app.recent.stats.RecentStats;

class RecentBlankClickListener implements View.OnClickListener {

    final RecentWindow window;

    RecentBlankClickListener(RecentWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        RecentWindow.dismiss(this.window, true);
        RecentStats.reportPanelClose("blankspace");
    }
}
