package app.ad3;

import com.uc.miniprogram.ad.views.BaseAdView;

import java.util.Map;

import ad.nativead.AdBaseData;

public interface AdListener {
    /**
     * Like onAdEvent, but also receives a map of parameters keyed by integer.
     */
    void onAdEventWithParams(BaseAdView adView, String reportType, AdBaseData adBaseData, Map<Integer, String> errorParams);

    void onAdEvent(BaseAdView adView, String reportType, AdBaseData adBaseData);
}
