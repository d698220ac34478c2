/*
 * Reads an item's current position and duration from its store state, as Long values, for
 * resolveItemId and resolveItemKey. Each returns null when the item, its store or its state is
 * missing.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.alrivik.feature.player.SeriesVideoStoreManager

class ItemProgressProvider(private val storeManager: SeriesVideoStoreManager) : PlayItemIdResolver {

    override fun resolveItemId(item: PlayItem?): Long? {
        return item?.let { storeManager.findItemStore(item)?.state?.value?.curPosition?.toLong() }
    }

    override fun resolveItemKey(item: PlayItem?): Long? {
        return item?.let { storeManager.findItemStore(item)?.state?.value?.curDuration?.toLong() }
    }
}
