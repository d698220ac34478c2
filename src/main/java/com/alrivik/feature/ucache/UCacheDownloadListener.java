/*
 * Reports a sample of ready offline bundles as used under the UCACHE resource type. A ready
 * callback reports only when RandomRange.randomInt(0, 20) returns 1.
 */
package com.alrivik.feature.ucache;

import com.uc.nitro.weboffline.NitroWebOffline;
import com.alrivik.feature.bandwidth.ResourceType;

import app.bandwidth.BandwidthBundleConfig;
import selberen.SelbeRenBundleInfo;
import math.random.RandomRange;

//ucache listener
public final class UCacheDownloadListener implements NitroWebOffline.BundleListener
{
    @Override
    public final void onBundleReady(SelbeRenBundleInfo info)
    {
        if (RandomRange.randomInt(0, 20) == 1)
            BandwidthBundleConfig.reportBundleUsed(info.getName(), ResourceType.UCACHE);
    }
}
