/*
 * Runnable that sends a Favorite effect to the page's current item store. The store is looked up
 * when the task runs, and if none is set, nothing happens.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import app.cloudvideo.PlayerEvent;

public final class SeriesPageStoreDispatcher implements Runnable {
    public final SeriesVideoPage page;

    public SeriesPageStoreDispatcher(SeriesVideoPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Store<CloudPlayerItemState> value = (Store) page.getViewModel().getCurrentItemStore().getValue();
        if (value != null) {
            value.sendEffect(PlayerEvent.Favorite.INSTANCE);
        }
    }
}
