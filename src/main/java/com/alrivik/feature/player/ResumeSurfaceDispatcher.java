/*
 * Runnable that sends the current item's store a request to switch its play status to
 * RESUME_SURFACE. It finds the store through the window manager's view model, the same way
 * HideSurfaceDispatcher sends HIDE_SURFACE.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

import app.cloudvideo.PlayerEvent;

public final class ResumeSurfaceDispatcher implements Runnable {
    public final VideoFloatingWindowManager windowManager;

    public ResumeSurfaceDispatcher(VideoFloatingWindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public final void run() {
        Store<CloudPlayerItemState> value = (Store) VideoFloatingWindowManager.accessViewModel(windowManager).getCurrentItemStore().getValue();
        // The store is read when the task runs, so the effect reaches the item current at that
        // moment; a null store means nothing is sent.
        if (value != null) {
            value.sendEffect(new PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.RESUME_SURFACE));
        }
    }
}
