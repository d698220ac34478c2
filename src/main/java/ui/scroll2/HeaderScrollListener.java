/*
 * Callback receiving a ScrollableLayout, its maximum scroll offset and a scroll delta.
 */
package ui.scroll2;

import com.talvovex.scrollable.ScrollableLayout;

public interface HeaderScrollListener {
    void onHeaderScroll(ScrollableLayout scrollableLayout, int maxScrollOffset, int diff);
}
