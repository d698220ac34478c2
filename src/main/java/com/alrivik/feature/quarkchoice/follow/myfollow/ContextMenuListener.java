/*
 * Forwards a tap on a context-menu entry to the page's presenter, passing the tapped menu id
 * through unchanged.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import com.alrivik.feature.quarkchoice.follow.view.ItemContextMenu;

class ContextMenuListener implements ItemContextMenu.ItemClickListener {
    final MyFollowPage page;

    ContextMenuListener(MyFollowPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(int id) {
        MyFollowPage.getPresenter(page).onContextMenuClick(id);
    }
}
