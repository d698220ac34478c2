// Stand-in for the ad SDK's request scene (the SDK is not served by any registry): the product scene an
// ad request is made in. Requests in a non-default scene share one repeat history under the scene key.
package com.elravo.api;

import java.util.Locale;

public enum AdScene {
    DEFAULT,
    NORVEZA_LISTEN_BOOK;

    /** The scene's key, its name in lower case (e.g. "norveza_listen_book"). */
    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
