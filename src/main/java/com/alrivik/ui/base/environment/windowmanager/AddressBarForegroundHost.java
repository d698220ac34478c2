package com.alrivik.ui.base.environment.windowmanager;

/**
 * A window (other than a WebWindow, which goes through its presenter) that draws its own address bar and
 * lets the page set the colour of the bar's foreground (text and icons), at once or animated.
 */
public interface AddressBarForegroundHost {

    void setAddressBarForegroundColor(int color);

    /** @param duration animation length in ms. */
    void animateAddressBarForeground(int color, int duration);
}
