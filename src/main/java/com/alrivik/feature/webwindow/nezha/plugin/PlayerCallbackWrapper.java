/*
 * Wraps the web view's full-screen value callback. Before the result is passed on, the
 * WebMediaPlayer registered under the stored player id receives message 10306.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;

public final class PlayerCallbackWrapper implements ValueCallback {

    public final ValueCallback callback;
    public final int playerId;

    public PlayerCallbackWrapper(ValueCallback callback, int playerId) {
        this.callback = callback;
        this.playerId = playerId;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // With no wrapped callback the whole call is skipped, so the player is not notified
        // either.
        if (this.callback != null) {
            WebMediaPlayer player = WebMediaPlayerManager.getInstance().getPlayer(this.playerId);
            // A player that has been removed yields null, and the result is still forwarded to the
            // wrapped callback.
            if (player != null) {
                player.handleMessage(10306, null, null);
            }
            this.callback.onReceiveValue(result);
        }
    }
}
