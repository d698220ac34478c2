/*
 * Dialog dismiss callback that clears the PopupBannerManager singleton's showing flag and then
 * resets the UrlScanManager singleton, in that order, on every dismissal.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.DialogInterface;

import com.alrivik.feature.urlsecurity.UrlScanManager;

import app.brivatia.PopupBannerManager;

public final class UrlScanDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        PopupBannerManager.getInstance().setShowing(false);
        UrlScanManager.getInstance().reset();
    }
}
