/*
 * Closes the page's context menu when the overlay behind it is tapped.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    final CategoryPage page;

    OverlayClickListener(CategoryPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.hideContextMenu();
    }
}
