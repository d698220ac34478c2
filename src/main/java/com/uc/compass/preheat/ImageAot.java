/*
 * Declares a static preDecode entry point that takes a list of image URLs.
 */
package com.uc.compass.preheat;

import java.util.List;

public class ImageAot {
    public static void preDecode(List<String> imageUrls) {
    }
}
