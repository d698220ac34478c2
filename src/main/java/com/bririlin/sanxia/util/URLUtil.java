package com.bririlin.sanxia.util;

/**
 * URL settings of the sanxia module: how a sanxia_token parameter in a page URL is treated
 * (0, the default, leaves it as it is).
 */
public final class URLUtil {

    public static volatile int sTokenMode = 0;

    private URLUtil() {
    }
}
