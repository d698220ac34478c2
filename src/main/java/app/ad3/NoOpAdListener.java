package app.ad3;

import com.uc.miniprogram.ad.views.BaseAdView;

import java.util.Map;

import ad.nativead.AdBaseData;

/**
 * Ignores every ad event; subclasses can override just the callbacks they need.
 */
public class NoOpAdListener implements AdListener {
    @Override
    public void onAdEvent(BaseAdView adView, String event, AdBaseData adBaseData) {

    }

    @Override
    public void onAdEventWithParams(BaseAdView adView,
                                    String event,
                                    AdBaseData adBaseData,
                                    Map<Integer, String> moreParams) {

    }
}
