/*
 * Defines what every ad exposes: request, placement and slot ids, source network, app info, source
 * key, price, unique id, expiry and extra parameters.
 */
package com.bravadex.android.ad.export;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.data.ExtendMapParams;

public interface IAd {

    String getRequestId();

    String getPlacementId();

    String getSlotId();

    AdnType getAdnType();

    AdApkInfo getAdApkInfo();

    int getAdSourceKey();

    float getCodePrice();

    String getAdUniqueId();

    long getExpiredTime();

    ExtendMapParams getExtendMapParams();
}
