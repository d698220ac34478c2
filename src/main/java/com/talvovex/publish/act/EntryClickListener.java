/*
 * Throttled click handler for the entry row that opens the activity picker on every click through
 * ASPublishActEntryView.showPanel.
 */
package com.talvovex.publish.act;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class EntryClickListener extends ThrottledClickListener {
    final ASPublishActEntryView entryView;

    EntryClickListener(ASPublishActEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onThrottledClick(View v) {
        ASPublishActEntryView.showPanel(entryView);
    }
}
