/*
 * Puts the series player page into landscape full screen when run: it dispatches a display-status
 * reducer to the page store and then sends a play-speed dialog effect with false.
 */
package com.alrivik.feature.player.serieswindow;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.alrivik.feature.player.SeriesVideoStoreManager;

import app.cloudplayer.DisplayStatusReducer;
import app.cloudvideo.PlayerEvent2;

public final class SeriesVideoStoreRunnable implements Runnable {

    public final SeriesVideoStoreManager manager;

    public SeriesVideoStoreRunnable(SeriesVideoStoreManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        SeriesVideoStoreManager manager = this.manager;
        // The display status is reduced before the effect is sent, so the effect is emitted only
        // after the store has received the full-screen landscape reducer.
        manager.getPageStore().dispatch(new DisplayStatusReducer(new DisplayStatus.FullScreen(ScreenOrientation.LANDSCAPE), null));
        manager.getPageStore().sendEffect(new PlayerEvent2.OnShowPlaySpeedDialog(false));
    }
}
