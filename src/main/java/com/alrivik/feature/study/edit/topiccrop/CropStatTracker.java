package com.alrivik.feature.study.edit.topiccrop;

/**
 * Page types the topic crop window reports its stats under: cutting a new page, adjusting the
 * boxes of a page, or framing boxes by hand.
 */
public final class CropStatTracker {
    public static final String cutPage = "cut";
    public static final String adjustPage = "adjust";
    public static final String manualPage = "manual";

    private CropStatTracker() {
    }
}
