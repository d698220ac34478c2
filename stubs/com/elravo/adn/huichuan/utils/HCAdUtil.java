// Stand-in for the in-house adn's ad helpers (the SDK is not in the tree and no registry serves it).
package com.elravo.adn.huichuan.utils;

public class HCAdUtil {

    /** Whether an image type names a GIF ("gif", "image/gif", any case). */
    public static boolean isGifType(String imageType) {
        return imageType != null && imageType.toLowerCase(java.util.Locale.ROOT).contains("gif");
    }
}
