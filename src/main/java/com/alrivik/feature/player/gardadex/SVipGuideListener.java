/*
 * Bridges the guide view's callbacks to the player: readiness is forwarded to the load-result
 * listener, and a dismissal becomes a guide-dismiss effect sent to whichever item store is current
 * at that moment.
 */
package com.alrivik.feature.player.gardadex;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

import app.cloudvideo.PlayerEvent;

public final class SVipGuideListener implements VelteFenSVipGuideView.GuideListener {

    final GardaDexHelper.LoadResultListener presenter;

    final GardaDexHelper owner;

    SVipGuideListener(GardaDexHelper owner, GardaDexHelper.LoadResultListener presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    @Override
    public void onReady() {
        presenter.onLoaded();
    }

    @Override
    public void onDismissed(long itemId) {
        // The current item store is looked up when the dismissal happens, not at construction; if
        // none is set, the dismissal is dropped without sending anything.
        Store<CloudPlayerItemState> itemStore = GardaDexHelper.getStoreManager(owner).getCurrentItemStore().getValue();
        if (itemStore != null) {
            itemStore.sendEffect(new PlayerEvent.OnVelteFenGuideDismiss(true, itemId));
        }
    }
}
