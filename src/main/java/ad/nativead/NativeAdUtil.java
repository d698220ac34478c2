/*
 * Pulls an INativeAd from AdListData's current item, and returns null for null or non-list input,
 * a null or empty list, or a non-ad item.
 */
package ad.nativead;

import com.bravadex.android.ad.export.INativeAd;

public class NativeAdUtil {

    public static INativeAd extractNativeAd(AdBaseData baseData) {
        if (baseData == null || !(baseData instanceof AdListData)) {
            return null;
        }
        AdListData data = (AdListData) baseData;
        if (data.items == null || data.items.isEmpty()) {
            return null;
        }

        if (data.getCurrentItem() instanceof INativeAd) {
            return (INativeAd) data.getCurrentItem();
        }
        return null;
    }
}
