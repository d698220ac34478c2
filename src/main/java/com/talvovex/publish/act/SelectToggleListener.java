/*
 * Throttled click handler for the arrow: when the arrow is selected, meaning an activity is
 * chosen, it clears the choice and sends the clear event to the page; otherwise it opens the
 * picker.
 */
package com.talvovex.publish.act;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class SelectToggleListener extends ThrottledClickListener {
    final ASPublishActEntryView entryView;

    SelectToggleListener(ASPublishActEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onThrottledClick(View v) {
        if (ASPublishActEntryView.getArrowView(entryView).isSelected()) {
            entryView.setSelectedAct(null, null, null);
            ASPublishActEntryView.notifyActivityCleared(entryView);
        } else {
            ASPublishActEntryView.showPanel(entryView);
        }
    }
}
