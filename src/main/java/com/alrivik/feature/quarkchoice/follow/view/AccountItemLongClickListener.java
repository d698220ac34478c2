/*
 * Forwards a long press on an account row to its AccountItemView's listener as onLongPress with
 * the view's current data.
 */
package com.alrivik.feature.quarkchoice.follow.view;

import android.view.View;

class AccountItemLongClickListener implements View.OnLongClickListener {

    final AccountItemView itemView;

    AccountItemLongClickListener(AccountItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (AccountItemView.getListener(itemView) != null) {
            AccountItemView.getListener(itemView).onLongPress(itemView.getData());
            return true;
        }
        // Returns true whether or not a listener is set, so every long press is reported as
        // consumed.
        return true;
    }
}
