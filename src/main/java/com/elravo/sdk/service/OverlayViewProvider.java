/*
 * Contract for building an ad's overlay view and switching it between dark and light themes.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.ad.AdProduct;

public interface OverlayViewProvider {
    void changeTheme(boolean isDark);
    View createAdView(Context context, AdProduct adProduct);
}
