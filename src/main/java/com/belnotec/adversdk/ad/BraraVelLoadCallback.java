/*
 * Takes the config looked up for a slot and, if it carries a slot id, has the provider load a feed
 * ad with it into the given listener; otherwise it reports a load error.
 */
package com.belnotec.adversdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.ad.data.SlotInfo;

import ads.AdProvider;
import adcachebase.AdCacheItem;
import adload.AdLoadListener;

/**
 * Sdk广告请求回调，根据Sdk内部的配置信息去加载请求对应的广告源的广告
 */
class BraraVelLoadCallback implements AdProvider.ResultCallback {

    final BraraVelProvider provider;
    final AdLoadListener loadCallback;
    final Context context;
    final SlotInfo slotInfo;

    BraraVelLoadCallback(BraraVelProvider provider, AdLoadListener loadCallback, Context context, SlotInfo slotInfo) {
        this.provider = provider;
        this.loadCallback = loadCallback;
        this.context = context;
        this.slotInfo = slotInfo;
    }

    /**
     * A null config and an empty slotId both give code -10009 with null arguments; any other value
     * type throws at the cast.
     */
    @Override
    public void onReceiveValue(Object obj) {
        AdCacheItem config = (AdCacheItem) obj;
        final AdLoadListener listener = loadCallback;
        if (config != null && !TextUtils.isEmpty(config.slotId)) {
            provider.loadFeed(context, slotInfo, config, listener);
        } else {
            listener.onLoadError(null, -10009, null);
        }
    }
}
