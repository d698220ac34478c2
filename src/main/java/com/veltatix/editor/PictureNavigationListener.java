/*
 * Routes navigation bar events for the picture editor. Only the item with id nb_0_main goes to the
 * page's onNavigationItemSelected, and every other id gets null back. Sliding the bar records a
 * function_slide click event.
 */
package com.veltatix.editor;

import app.tortarel.EditorReport;

import com.veltatix.base.view.NavigationBar;
import com.veltatix.base.view.bean.Navigation;
import com.bririlin.browser.R;

class PictureNavigationListener extends NavigationBar.NavigationCallback {

    final PictureEditorPage page;

    PictureNavigationListener(PictureEditorPage page) { this.page = page; }

    @Override protected Navigation.Item interceptItem(Navigation.Item item, int id, int action) {
        if (id == R.string.nb_0_main) return page.onNavigationItemSelected(item);
        return null;
    }

    @Override protected void onSlide() { EditorBridgeManager.SingletonHolder.INSTANCE.trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".function.slide"), "function_slide", null); }
}
