/*
 * Handles a throttled click by logging the same return-click stat as the close listener, then
 * dispatching OPEN_HOME with arguments 1 and 0 and, as payload, the ASHomeWindow that
 * TextMeasureUtils.findWindow returns for the container.
 */
package com.talvovex.home.detail;

import android.view.View;

import com.talvovex.home.ASHomeWindow;

import app.ui.widget.ThrottledClickListener;

import message.EventDispatcher;
import message.MessageIds;

import app.keyboard.TextMeasureUtils;

class ASDetailHomeClickListener extends ThrottledClickListener {
    final ASDetailContainer container;

    ASDetailHomeClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onThrottledClick(View view) {
        ASDetailConfig config = ASDetailContainer.getConfigOf(container);
        ASDetailStatHelper.trackReturnClick(config, container.getCurrentCardData());

        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_HOME, 1, 0, TextMeasureUtils.findWindow(container, ASHomeWindow.class));
    }
}
