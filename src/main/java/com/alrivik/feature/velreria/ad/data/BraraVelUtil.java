/*
 * Gets the native ad out of ad content: it returns the first element of a MixedSlotAd's list when
 * the list is non-empty and that element is an INativeAd, otherwise null.
 */
package com.alrivik.feature.velreria.ad.data;

import com.bravadex.android.ad.export.INativeAd;

import java.util.List;

public class BraraVelUtil {

    public static INativeAd getNativeAdFromContent(AbsAdContent content) {
        if (content == null) {
            return null;
        }
        if (!(content instanceof MixedSlotAd)) {
            return null;
        }
        MixedSlotAd slotAd = (MixedSlotAd) content;
        List adList = slotAd.mAdList;
        // A null or empty list gives null here, even if getFirstAdContent would return a value
        // cached earlier.
        if (adList != null && !adList.isEmpty()) {
            Object data = slotAd.getFirstAdContent();
            if (data instanceof INativeAd) {
                return (INativeAd) slotAd.getFirstAdContent();
            }
        }
        return null;
    }

}
