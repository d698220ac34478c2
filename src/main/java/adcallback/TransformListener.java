package adcallback;

import com.uc.miniprogram.ad.views.BaseAdView;

import java.util.Map;

import ad.nativead.AdBaseData;

/**
 * Listener of a mini-program ad view: told when the user closes the ad or clicks it.
 */
public interface TransformListener {

    /**
     * @param localInfo extra values keyed by integer; may be null
     */
    void onAdClosed(BaseAdView view, String adMode, AdBaseData baseAdData, Map<Integer, String> localInfo);

    void onAdClicked(BaseAdView view, String adMode, AdBaseData data);
}
