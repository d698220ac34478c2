/*
 * Runnable that takes the current item's store from the presenter's store manager and sends it the
 * guide-dismiss effect.
 */
package app.veltefen.ui;

import app.cloudvideo.PlayerEvent;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.player.gardadex.GardaDexHelper;

public final class RefreshItemRunnable implements Runnable {
    public final GardaDexHelper playPresenter;

    public RefreshItemRunnable(GardaDexHelper playPresenterParam) {
        this.playPresenter = playPresenterParam;
    }

    @Override
    public final void run() {
        // The current item store may be absent; a null value skips sending.
        Store<CloudPlayerItemState> store = (Store) GardaDexHelper.getStoreManager(this.playPresenter).getCurrentItemStore().getValue();
        if (store != null) {
            // The dismiss event is built with true and null as its arguments.
            store.sendEffect(new PlayerEvent.OnVelteFenGuideDismiss(true, null));
        }
    }
}
