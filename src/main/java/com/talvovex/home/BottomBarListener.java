package com.talvovex.home;

/**
 * Holds the window only; it declares no methods of its own.
 */
class BottomBarListener implements ASHomeBottomBar.TabSelectedListener {

    final ASHomeWindow window;

    BottomBarListener(ASHomeWindow window) {
        this.window = window;
    }
}
