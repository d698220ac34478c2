/*
 * Dialog dismiss callback that only resets the PopupBannerManager singleton's showing flag to
 * false, whichever dialog it is attached to.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.DialogInterface;

import app.brivatia.PopupBannerManager;

public final class BannerDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        PopupBannerManager.getInstance().setShowing(false);
    }
}
