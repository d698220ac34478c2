/*
 * Receives top banner clicks and exposures, each with the banner data and the item concerned, both
 * never null.
 */
package com.meltabex.homepage.view.main;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;

public interface TopBannerListener {
    void onTopBannerClick(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);
    void onTopBannerExpose(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);
}
