/*
 * Throttled click handler for an upload item view. If the view has an action callback, the
 * callback is cast to UploadItemCallback and its picView is passed to
 * ASDetailTemplatePicView.handleItemAction with action code 1.
 */
package com.talvovex.wellevex.tab.common.upload;

import android.view.View;

import com.talvovex.home.detail.card.widget.ASDetailTemplatePicView;
import com.talvovex.home.detail.card.widget.UploadItemCallback;

import app.ui.widget.ThrottledClickListener;

class UploadItemClickListener extends ThrottledClickListener {
    final AITemGenUploadItemView itemView;

    UploadItemClickListener(AITemGenUploadItemView itemView, boolean enabled) {
        super(enabled);
        this.itemView = itemView;
    }

    @Override
    public void onThrottledClick(View v) {
        AITemGenUploadItemView view = this.itemView;
        if (AITemGenUploadItemView.peekActionCallback(view) != null) {
            ASDetailTemplatePicView.handleItemAction(((UploadItemCallback) AITemGenUploadItemView.peekActionCallback(view)).picView, 1);
        }
    }
}
