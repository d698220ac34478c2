/*
 * Throttled click handler for an upload item's add control. Each accepted click sends action code
 * 2 to the item view's action callback, and WelleVex2UploadWidget.onItemAction handles that code
 * by opening the panel.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class AddClickListener extends ThrottledClickListener {
    final WelleVex2UploadItemView itemView;
         AddClickListener(WelleVex2UploadItemView itemView, boolean send, long millis) {
        super(send,millis);
        this.itemView = itemView;
    }

    @Override
    public void onThrottledClick(View view) {
        // When no callback is set, the click is dropped.
        if (WelleVex2UploadItemView.actionCallbackOf(itemView) != null) {
            WelleVex2UploadItemView.actionCallbackOf(itemView).onAction(2);
        }
    }
}
