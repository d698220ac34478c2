/*
 * Throttled click handler for an item's delete control. Each accepted click sends action code 0,
 * which makes the widget cancel that item's upload and remove it from its list.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class DeleteClickListener extends ThrottledClickListener {
    final WelleVex2UploadItemView itemView;
         DeleteClickListener(WelleVex2UploadItemView itemView, boolean send) {
        super(send);
        this.itemView = itemView;
    }

    @Override
    public void onThrottledClick(View view) {
        if (WelleVex2UploadItemView.actionCallbackOf(itemView) != null) {
            WelleVex2UploadItemView.actionCallbackOf(itemView).onAction(0);
        }
    }
}
