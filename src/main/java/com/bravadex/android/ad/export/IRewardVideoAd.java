/*
 * Extends the common ad accessors with the title, images, description, click link and mode of a
 * reward video.
 */
package com.bravadex.android.ad.export;

import com.bravadex.android.ad.data.ImageInfo;

import java.util.List;

public interface IRewardVideoAd extends IAd {
    String getTitle();

    List<ImageInfo> getImageInfos();

    String getDescription();

    String getClickUrl();

    int getMode();
}
