/*
 * Sends a tap on one share-link row straight to the dialog's callback as onItemSelected, with that
 * row's type. No selection state is kept.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

class ShareLinkItemClickListener implements View.OnClickListener {
    final ShareLinkSelectDialog dialog;
    final ShareLinkSelectDialog.ShareLinkItem item;

    ShareLinkItemClickListener(ShareLinkSelectDialog dialog, ShareLinkSelectDialog.ShareLinkItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // If no callback has been set, the tap is ignored.
        if (ShareLinkSelectDialog.getCallback(dialog) != null) {
            ShareLinkSelectDialog.getCallback(dialog).onItemSelected(item.type);
        }
    }
}
