// Stand-in for the ad SDK's ad image reference (not served by any registry): the image's URL.
package com.elravo.common;

public class Image {

    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
