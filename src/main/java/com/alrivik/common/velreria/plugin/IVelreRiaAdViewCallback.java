/*
 * Listener for ad outcomes: loaded, failed, shown, clicked, closed.
 */
package com.alrivik.common.velreria.plugin;

public interface IVelreRiaAdViewCallback {

    void onAdLoaded();
    void onAdFail();
    void onAdShow();
    void onAdClick();
    void onAdClickClose();

}
