package com.alrivik.feature.webwindow.addressbar;

/**
 * Payload sent with {@code MessageIds.ADDRESS_BAR_EVENT}; opening the address bar needs no
 * fields, so a fresh instance only marks the event.
 */
public final class AddressBarEventData {
}
