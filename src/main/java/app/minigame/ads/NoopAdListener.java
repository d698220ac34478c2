/*
 * Ignores every ad event, including parameterised ones through the inherited empty default.
 */
package app.minigame.ads;

import com.uc.minigame.ad.views.BaseAdView;

import app.ad2.AdItem;

/**
 * 一个空实现的广告回调
 */
public class NoopAdListener implements AdListener {

    @Override
    public void onAdEvent(BaseAdView view, String event, AdItem item) {
    }
}
