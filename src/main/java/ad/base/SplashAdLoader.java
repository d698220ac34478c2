/*
 * Abstract loader that fetches a splash ad for a Context and reports through an AdEventListener
 * and an AdSplashListener; created by MiniGameAdFactory.createSplashLoader.
 */
package ad.base;

import android.content.Context;

import com.bravadex.android.ad.listener.AdSplashListener;

public abstract class SplashAdLoader {
    public abstract void loadSplashAd(Context context, com.belnotec.adversdk.export.AdEventListener adEventListener, AdSplashListener adSplashListener);
}
