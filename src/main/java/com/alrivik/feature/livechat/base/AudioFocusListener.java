/*
 * Callbacks AudioEventCollector makes for each focus change and headphone unplug it detects.
 */
package com.alrivik.feature.livechat.base;

public interface AudioFocusListener {
    void onHeadphonePluck();

    void onLossFocus();

    void onTransientLossFocus();

    void onDuckLossFocus();

    void onGainFocus();
}
