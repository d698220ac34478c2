/*
 * Forwards a tap on an account row to its AccountItemView's listener as onOpen with the view's
 * current data, and does nothing when no listener is set.
 */
package com.alrivik.feature.quarkchoice.follow.view;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {

    final AccountItemView itemView;

    AccountItemClickListener(AccountItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (AccountItemView.getListener(itemView) != null) {
            AccountItemView.getListener(itemView).onOpen(itemView.getData());
        }
    }
}
