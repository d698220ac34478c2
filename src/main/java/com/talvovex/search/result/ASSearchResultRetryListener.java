/*
 * Retries loading for an ASSearchResultListWidget, with click throttling handled by the base
 * class. It resets the tips view to Normal, shows the channel widget again, and requests data
 * tagged as a retry click.
 */
package com.talvovex.search.result;

import android.view.View;

import app.ui.widget.ThrottledClickListener;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;

class ASSearchResultRetryListener extends ThrottledClickListener {
    final ASSearchResultListWidget widget;

    ASSearchResultRetryListener(ASSearchResultListWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onThrottledClick(View view) {
        ASSearchResultListWidget.tipsViewOf(widget).setState(XState.Normal);
        ASSearchResultListWidget.channelWidgetOf(widget).setVisibility(View.VISIBLE);
        // The tips view must leave its error state before the request starts, so the new load's
        // own state is not hidden behind it.
        ASSearchResultListWidget.channelWidgetOf(widget).requestData(true, null, XTriggerType.ClickRetry);
    }
}
