package com.alrivik.feature.webwindow.addressbar;

/**
 * Callbacks of an address bar. Windows override the ones their bar offers; the others do nothing.
 */
public interface AddressBarListener {

    default void onAddressBarClicked() {
    }

    default void onAddressClick() {
    }

    default void onBackClick() {
    }

    default void onRightButtonClicked() {
    }

    default void onStopClicked() {
    }

    default void onStopLoading() {
    }
}
