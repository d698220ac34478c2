package com.talvovex.home;

/**
 * Holds the window and passes tapped bar cells on to it.
 */
class BottomBarListener implements ASHomeBottomBar.TabSelectedListener {

    final ASHomeWindow window;

    BottomBarListener(ASHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onTabSelected(int index) {
        // A tapped bar cell switches the window's page.
        window.selectTabOf(index);
    }
}
