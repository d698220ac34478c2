/*
 * Click handler for one menu entry that reports the entry's textRes through onMenuSelected. The
 * bar is reached through the adapter, and its listener is read at each click; without one the
 * click is ignored.
 */
package com.veltatix.editor.view;

import android.view.View;

public final class NavigationItemClickListener implements View.OnClickListener {
    public final NavigationBarForSingleEdit.MenuAdapter holder;
    public final NavigationBarForSingleEdit.MenuItem2 item;

    public NavigationItemClickListener(NavigationBarForSingleEdit.MenuAdapter holder, NavigationBarForSingleEdit.MenuItem2 item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        NavigationBarForSingleEdit navigationBar = this.holder.navigationBar;
        if (navigationBar.eventListener != null) {
            navigationBar.eventListener.onMenuSelected(this.item.textRes);
        }
    }

}
