/*
 * Click listener that asks its channel widget for a fresh load with no arguments, tagged as a
 * Manual trigger.
 */
package com.talvovex.xchannel;

import android.view.View;

import com.talvovex.xlist.XTriggerType;

class ManualRefreshClickListener implements View.OnClickListener {
    final XChannelWidget widget;

    ManualRefreshClickListener(XChannelWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.requestData(false, null, XTriggerType.Manual);
    }
}
