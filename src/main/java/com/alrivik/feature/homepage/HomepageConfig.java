package com.alrivik.feature.homepage;

import android.content.res.Resources;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Layout figures of the home page shared by its parts, and where the camera bubble points.
 */
public class HomepageConfig {

    /** The search bar button the camera bubble points at. */
    public enum BubbleShowLocation {
        CAMERA,
        FILE_PICK,
        VOICE
    }

    /** Height of the home search bar. */
    public static int getSearchBarHeight() {
        return ResourceUtil.dpToPxI(52);
    }

    /** Banners on the home page sit just above the bottom toolbar. */
    public static int getBannerBottomMargin() {
        return (int) ResourceUtil.getDimension(R.dimen.toolbar_height) + ResourceUtil.dpToPxI(12);
    }

    /** A tablet-wide screen (smallest width of 600dp or more) lays the home page out wide. */
    public static boolean isWideLayout() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
