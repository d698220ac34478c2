/*
 * Returns the first element of an AdListItem's list when it is an INativeAd; any other item, a
 * null item or an empty list gives null.
 */
package app.ad2;

import com.bravadex.android.ad.export.INativeAd;

/**
 * Util for ad
 */
public class AdNativeUtil {

    public static INativeAd toNativeAd(AdItem item) {
        if (item != null && (item instanceof AdListItem)) {
            AdListItem adItem = (AdListItem) item;
            if (adItem.items != null && (! adItem.items.isEmpty()) && (adItem.getFirstItem() instanceof INativeAd)) {
                return (INativeAd) adItem.getFirstItem();
            }
        }
        return null;
    }
}
