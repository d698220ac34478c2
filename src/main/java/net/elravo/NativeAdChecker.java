/*
 * Decides whether a native ad counts as interactive from its asset create type.
 */
package net.elravo;

import androidx.annotation.Nullable;

import com.elravo.api.NativeAd;

public class NativeAdChecker {

    /**
     * Null ads are never interactive; otherwise only create types 13 and 14 qualify.
     */
    public static boolean isInteractiveAd(@Nullable NativeAd ad) {
        return ad != null && (13 == ad.getAdAssets().getCreateType()
                || 14 == ad.getAdAssets().getCreateType());
    }

}
