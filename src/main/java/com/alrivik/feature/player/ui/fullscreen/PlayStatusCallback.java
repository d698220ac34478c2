/*
 * Answers a Boolean result by sending a RequestUpdatePlayStatus effect with PLAY through the item
 * store of the FullScreenManipulator it holds.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.webkit.ValueCallback;

import app.cloudvideo.PlayerEvent;

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

public final class PlayStatusCallback implements ValueCallback<Boolean> {
    public final FullScreenManipulator fullScreenManipulator;

    public PlayStatusCallback(FullScreenManipulator fullScreenManipulator) {
        this.fullScreenManipulator = fullScreenManipulator;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean obj) {
        // The received value is never read, so true, false and null all send the same PLAY
        // request.
        this.fullScreenManipulator.getItemStore().sendEffect(new PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY));
    }
}
