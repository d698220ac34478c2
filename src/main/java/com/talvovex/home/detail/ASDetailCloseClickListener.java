/*
 * Handles a throttled click by logging a return-click stat for the container's current card, then
 * asking the container to handle action 4 with no arguments.
 */
package com.talvovex.home.detail;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class ASDetailCloseClickListener extends ThrottledClickListener {
    final ASDetailContainer container;

    ASDetailCloseClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onThrottledClick(View view) {
        ASDetailConfig config = ASDetailContainer.getConfigOf(container);
        ASDetailStatHelper.trackReturnClick(config, container.getCurrentCardData());
        container.handleAction(4, null, null);
    }
}
