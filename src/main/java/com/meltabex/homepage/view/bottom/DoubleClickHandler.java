/*
 * Carries the bar, the config index and the PageState2 of one entry, so
 * SKBottomBarItemView.onTouchEvent can report a double tap through the bar's listener.
 */
package com.meltabex.homepage.view.bottom;

import bottombar.PageState2;

public final class DoubleClickHandler implements SKBottomBarItemView.DoubleClickListener {
    public final SKBottomBar bar;
    public final int position;
    public final PageState2 item;

    public DoubleClickHandler(SKBottomBar bar, int position, PageState2 item) {
        this.bar = bar;
        this.position = position;
        this.item = item;
    }
}
