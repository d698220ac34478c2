/*
 * When the helper reports that loading finished, sends a Reset effect to the store of the page's
 * current item.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import app.cloudvideo.PlayerEvent;

import com.alrivik.feature.player.gardadex.GardaDexHelper;

// GardaDexHelper.LoadResultListener → sends Reset to the current item store
public final class GardaDexListener implements GardaDexHelper.LoadResultListener {
    final SeriesVideoPage page;

    GardaDexListener(SeriesVideoPage page) {
        this.page = page;
    }

    @Override
    public void onLoaded() {
        // The store is looked up when the load result arrives, not when the listener is built.
        Store<CloudPlayerItemState> store = (Store) page.getViewModel().getCurrentItemStore().getValue();
        // If no current item store is set, the load result has no effect.
        if (store != null) {
            store.sendEffect(PlayerEvent.Reset.INSTANCE);
        }
    }
}
