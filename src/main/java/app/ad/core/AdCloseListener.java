/*
 * Splash-ad callback returned by AdProviderFactory.createSplashAd, reporting a load by id or a
 * failure by message.
 */
package app.ad.core;

public abstract class AdCloseListener {

    public abstract void onAdLoaded(String id);

    public abstract void onAdFailed(String msg);

}
