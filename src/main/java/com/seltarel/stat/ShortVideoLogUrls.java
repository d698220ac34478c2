/*
 * Holds the short-video client-event logging endpoint as a constant built once in the static
 * initializer and returned by a getter.
 */
package com.seltarel.stat;

import org.jetbrains.annotations.NotNull;

public final class ShortVideoLogUrls {

    @NotNull
    private static final String eventUrl;

    public static String getEventUrl() {
        return eventUrl;
    }

    static {
        eventUrl = "https://reco.example" + "/api/v1/log/short/video/client_event?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpgixsnx";
    }
}
