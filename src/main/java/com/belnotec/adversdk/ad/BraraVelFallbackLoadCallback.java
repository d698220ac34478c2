/*
 * Takes the config looked up for a slot and, if it carries a slot id, has the provider load a
 * banner ad with it into the given listener; otherwise it reports a load error.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.ad.data.SlotInfo;

import ads.AdProvider;
import adcachebase.AdCacheItem;
import adload.AdLoadListener;

/**
 * Same flow as BraraVelLoadCallback, except a usable config loads a banner ad instead of a feed ad.
 */
class BraraVelFallbackLoadCallback implements AdProvider.ResultCallback {

    final BraraVelProvider provider;
    final AdLoadListener loadCallback;
    final Context context;
    final SlotInfo slotInfo;

    BraraVelFallbackLoadCallback(BraraVelProvider provider, AdLoadListener loadCallback, Context context, SlotInfo slotInfo) {
        this.provider = provider;
        this.loadCallback = loadCallback;
        this.context = context;
        this.slotInfo = slotInfo;
    }

    /**
     * A null config and an empty slotId both report code -10009 with null arguments; a value of
     * any type other than AdCacheItem throws ClassCastException at the cast.
     */
    @Override
    public void onReceiveValue(Object obj) {
        AdCacheItem config = (AdCacheItem) obj;
        final AdLoadListener listener = loadCallback;
        if (config != null && !TextUtils.isEmpty(config.slotId)) {
            provider.loadBanner(context, slotInfo, config, listener);
        } else {
            listener.onLoadError(null, -10009, null);
        }
    }
}
