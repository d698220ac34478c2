/*
 * Callback for ad view events; onAdEventWithParams has an empty default body, so implementers need
 * only onAdEvent.
 */
package app.minigame.ads;

import com.uc.minigame.ad.views.BaseAdView;

import java.util.Map;

import app.ad2.AdItem;

public interface AdListener {

    void onAdEvent(BaseAdView view, String event, AdItem adItem);

    default void onAdEventWithParams(BaseAdView view, String event, AdItem adItem, Map<Integer, String> params) {
    }
}
