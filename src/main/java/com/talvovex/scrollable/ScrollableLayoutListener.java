/*
 * Keeps the ScrollableLayout passed at construction; it declares no methods of its own.
 */
package com.talvovex.scrollable;

class ScrollableLayoutListener implements ScrollableLayout.Listener {
    final ScrollableLayout scrollableLayout;

    ScrollableLayoutListener(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }
}
