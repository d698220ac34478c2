/*
 * Click handler that answers any click by calling the publish image adapter's onResult2 with code
 * 1 and no data.
 */
package com.bririlin.publish.business.widget;

import android.view.View;

class PublishSelectorClickListener implements View.OnClickListener {
    final com.bririlin.publish.business.widget.PublishImageSelectorView.ImageAdapter selector;

    PublishSelectorClickListener(PublishImageSelectorView.ImageAdapter s) {
        this.selector = s;
    }

    @Override
    public void onClick(View v) {
        this.selector.onResult2(1, null);
    }
}
