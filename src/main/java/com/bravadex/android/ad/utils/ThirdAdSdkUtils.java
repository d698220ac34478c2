package com.bravadex.android.ad.utils;

import java.util.UUID;

/**
 * Helpers for requests to third-party ad networks.
 */
public final class ThirdAdSdkUtils {

    private ThirdAdSdkUtils() {
    }

    /** A new id for one ad request (32 hex digits, unique per request). */
    public static String generateThirdAdRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
