package com.alrivik.feature.webwindow.addressbar;

/**
 * The address bar row of a feed search window, which shows the page's loading state.
 */
public interface OblaBexToolBar extends AddressBarToolbar {

    void setLoadingState(int displayState, int loadingStatus, String hId);
}
