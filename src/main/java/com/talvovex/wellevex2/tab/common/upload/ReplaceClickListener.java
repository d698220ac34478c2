/*
 * Throttled click handler for an item's replace control. It sends action code 3, which makes the
 * widget play the replace animation and open the picker in add mode.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.widget.ThrottledClickListener;

class ReplaceClickListener extends ThrottledClickListener {
    final WelleVex2UploadItemView itemView;

     ReplaceClickListener( WelleVex2UploadItemView itemView, boolean send) {
        super(send);
        this.itemView = itemView;
    }

    @Override
    public void onThrottledClick(View view) {
        if (WelleVex2UploadItemView.actionCallbackOf(itemView) != null) {
            WelleVex2UploadItemView.actionCallbackOf(itemView).onAction(3);
        }
    }
}
