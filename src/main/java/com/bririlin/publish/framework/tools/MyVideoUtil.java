/*
 * Groups video-related enums, a fixed list of video file extensions and a helper that estimates a
 * Bitmap's pixel memory from its size and config.
 */
package com.bririlin.publish.framework.tools;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyVideoUtil {


    public static final int ZERO = 0;

    public enum DownloadBusinessFrom {
        other,
        related
    }

    public enum DownloadSourceFrom {
        vps,
        web,
    }

    public enum DownloadAddFrom {
        playerNotFullScreen,
        playerFullScreen,
        playerDownloadTab,
        ucVideo,
        httpVideo
    }

    public enum SwitchSourceEqualType {
        allEqual,
        returnFileNotEqualm,
        mediaSequenceNumberNotEqual,
        targetDurationNotEqual,
        elementsSizesNotEqual,
        elementDurationNotEqual,
        requestFlvFail,
        unknownNotEqual
    }

    public enum DownloadVideoType {
        html5,
        http
    }

    public enum ApolloDecodeType {
        kSwDecode,
        kHwDecode,
        kSmartDecode,
    }

    /**
     * Lowercase extensions without a leading dot; Arrays.asList gives a fixed-size list.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "avi", "3gp", "f4v", "mkv", "wmv", "asf", "flv", "ts", "mov", "webm", "tp",
            "mpg", "rm", "3gpp", "mpeg", "rmvb");

    static {
        new ArrayList<>();
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }


    /**
     * Returns width × height × bytes per pixel, or 0 for a null bitmap.
     */
    public static long getBitmapSize(Bitmap bitmap) {
        long bs = 0;
        if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig();
            int bpp = 0;
            // A null config, or any config not named below, leaves bpp at 0, so the result is 0.
            if (config != null) {
                switch (config) {
                    case ARGB_8888:
                        bpp = 4;
                        break;
                    case RGB_565:
                    case ARGB_4444:
                        bpp = 2;
                        break;
                    case ALPHA_8:
                        bpp = 1;
                        break;
                }
            }
            // The cast to long comes before the multiplications, so the product cannot overflow
            // int: 1080 × 1920 × 4 is 8,294,400, but 30000 × 30000 × 4 is 3,600,000,000, which is
            // above Integer.MAX_VALUE.
            bs = (long) bitmap.getWidth() * bitmap.getHeight() * bpp;
        }
        return bs;
    }
}
