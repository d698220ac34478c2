/*
 * Closes the page's context menu when the full-page overlay behind the menu is clicked.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MyFollowPage page;

    DismissClickListener(MyFollowPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.dismissContextMenu();
    }
}
