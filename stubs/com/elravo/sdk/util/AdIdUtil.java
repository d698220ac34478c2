// Stand-in for the ad SDK's ad-id helpers (the SDK is not in the tree and no registry serves it).
package com.elravo.sdk.util;

import com.elravo.sdk.business.ad.AdProduct;

public class AdIdUtil {

    /** Adns whose ads carry their own industry: those AdStructCache never asks structs for (its default "1,14,15,16"). */
    private static final int[] DIRECT_INDUSTRY_ADN_IDS = {1, 14, 15, 16};

    /** Whether value is one of the comma-separated ids in list (e.g. "3" in "1,3,5"); spaces are ignored. */
    public static boolean isInList(String value, String list) {
        if (value == null || list == null || list.isEmpty()) {
            return false;
        }
        for (String item : list.split(",")) {
            if (value.trim().equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Adns whose products carry their own ind1 (first-level industry): the direct-industry adns. */
    public static boolean isInd1Adn(int adnId) {
        return hasDirectIndustry(adnId);
    }

    public static boolean hasDirectIndustry(int adnId) {
        for (int id : DIRECT_INDUSTRY_ADN_IDS) {
            if (id == adnId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key of an ad without an asset id: its adn id, placement id and ad id joined with '_'
     * (e.g. "3_pid_ad1"); null parts show as "null".
     */
    public static String getAdKey(AdProduct ad) {
        if (ad == null) {
            return null;
        }
        return ad.getAdnId() + "_" + ad.getPlacementId() + "_" + ad.getAdId();
    }
}
