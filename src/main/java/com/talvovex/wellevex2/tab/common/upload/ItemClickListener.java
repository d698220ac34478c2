/*
 * Throttled click handler for the body of an upload item. It sends action code 1 while the item's
 * switch icon is visible and code 2 otherwise. The widget maps code 1 to a retry or a replace
 * animation and code 2 to opening the panel.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class ItemClickListener extends ThrottledClickListener {
    final WelleVex2UploadItemView itemView;

       ItemClickListener(WelleVex2UploadItemView itemView,boolean send) {
        super(send);
        this.itemView = itemView;
    }

    @Override
    public void onThrottledClick(View view) {
        if (WelleVex2UploadItemView.actionCallbackOf(itemView) != null) {
            WelleVex2UploadItemView.actionCallbackOf(itemView).onAction(WelleVex2UploadItemView.switchIconOf(itemView).getVisibility() == View.VISIBLE ? 1 : 2);
        }
    }
}
