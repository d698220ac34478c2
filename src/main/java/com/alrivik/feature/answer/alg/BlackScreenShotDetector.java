/*
 * Decides whether a screenshot bitmap is essentially black by counting black and non-black pixels
 * in its middle band until one count settles the answer. It gives up with UNKNOWN when a time
 * budget runs out. The single static method downsamples large bitmaps before scanning.
 */
package com.alrivik.feature.answer.alg;

import android.graphics.Bitmap;

import java.util.Locale;

public class BlackScreenShotDetector {

    /**
     * Result codes returned by detectBlackScreen; the annotation marks int values drawn from these
     * constants.
     */
    public @interface BLACK_DETECT_RESULT {
        int UNKNOWN = 0;
        int BLACK = 1;
        int NORMAL = 2;
    }


    /**
     * Returns BLACK once the ratio share of scanned pixels is black and NORMAL once too many are
     * not. It returns UNKNOWN for a null bitmap, an empty band, a timeout in milliseconds, or a
     * scan that reaches neither limit.
     */
    @BLACK_DETECT_RESULT
    public static int detectBlackScreen(float ratio, Bitmap screenShotBitmap,long timeout) {
        // A ratio of 0 selects the default of 0.99.
        if (ratio == 0) {
            ratio = 0.99f;
        }
        long start = System.currentTimeMillis();
        int minY ;
        int maxY;
        int width;
        if (screenShotBitmap == null) {
            return BLACK_DETECT_RESULT.UNKNOWN;
        }
        // Bitmaps above 360000 pixels are squashed to exactly 600x600, ignoring their aspect
        // ratio.
        if ((screenShotBitmap.getWidth() * screenShotBitmap.getHeight()) > (600 * 600)) {
            screenShotBitmap = Bitmap.createScaledBitmap(screenShotBitmap, 600, 600, false);
        }
        // Only rows from 5% to 95% of the height are scanned, and width holds that row count; for
        // height 600 that is rows 30 to 569, or 540 rows.
        minY = Math.max(0, (int) Math.floor(screenShotBitmap.getHeight() * 0.05));
        maxY = Math.min((int) Math.floor(screenShotBitmap.getHeight()*0.95),screenShotBitmap.getHeight());
        width = maxY - minY;
        if (width <= 0) {
            return BLACK_DETECT_RESULT.UNKNOWN;
        }
        width = Math.min(width, screenShotBitmap.getHeight());
        int[] pixel = new int[width * screenShotBitmap.getWidth()];
        // For 540 rows of 600 pixels at ratio 0.99 there are 324000 pixels, so blackLimit is
        // 320760 and notblackLimit is 3240; 3241 non-black pixels decide NORMAL.
        int blackLimit = (int) ((pixel.length) * ratio);
        int notblackLimit = pixel.length - blackLimit;
        screenShotBitmap.getPixels(pixel, 0, screenShotBitmap.getWidth(), 0, minY, screenShotBitmap.getWidth(), width);
        Bitmap.Config config = screenShotBitmap.getConfig();
        boolean isblack;
        int black = 0;
        int notBlack = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < screenShotBitmap.getWidth(); j++) {
                int index = (i * screenShotBitmap.getWidth() + j);
                if (config == null) {
                    isblack = (pixel[index] == 0);
                } else {
                    // In ARGB_8888 a pixel is black when its RGB bits are zero, whatever its
                    // alpha; for a null or any other config the whole value must be zero.
                    switch (config) {
                        case ARGB_8888:
                            isblack = (((pixel[index]) & 0x00FFFFFF) == 0x00000000);
                            break;
                        default:
                            isblack = (pixel[index] == 0);
                            break;
                    }
                }
                if (isblack) {
                    if (++black >= blackLimit) {
                        String.format(Locale.CHINA," (black:%d , notblack:%d ,total%d )",black,notBlack,pixel.length);
                        return BLACK_DETECT_RESULT.BLACK;
                    }
                } else {
                    notBlack++;
                    if (notBlack > notblackLimit) {
                        String.format(Locale.CHINA," (black:%d , notblack:%d ,total%d )",black,notBlack,pixel.length);
                        return BLACK_DETECT_RESULT.NORMAL;
                    }
                }
                // The clock is read only at every 100th index, starting at index 0.
                if (index % 100 == 0) {
                    long hasCostTime = System.currentTimeMillis() - start;
                    if (hasCostTime > timeout) {
                        return BLACK_DETECT_RESULT.UNKNOWN;
                    }
                }
            }
        }
        return BLACK_DETECT_RESULT.UNKNOWN;
    }
}
