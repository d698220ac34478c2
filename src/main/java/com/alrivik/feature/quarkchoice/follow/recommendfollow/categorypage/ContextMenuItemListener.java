/*
 * Passes a context-menu click on to the page's presenter, by resource id.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import com.alrivik.feature.quarkchoice.follow.view.ItemContextMenu;

class ContextMenuItemListener implements ItemContextMenu.ItemClickListener {

    final CategoryPage page;

    ContextMenuItemListener(CategoryPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(int menuItemId) {
        // Throws NullPointerException if the page has no presenter yet.
        CategoryPage.getPresenter(page).onMenuItemClick(menuItemId);
    }
}
