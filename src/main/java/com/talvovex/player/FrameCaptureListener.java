/*
 * Receives the frame captured when ASMediaPlayer pauses. It shows the frame as the poster only if
 * the bitmap is non-null and the player is not playing when it arrives.
 */
package com.talvovex.player;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alrivik.feature.video.VideoViewAdapter;

class FrameCaptureListener implements VideoViewAdapter.FrameCaptureListener {
    final ASMediaPlayer player;

    FrameCaptureListener(ASMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onFrameCaptured(Rect rect, Rect rect2, Bitmap bitmap) {
        if (bitmap != null && !this.player.isPlaying()) {
            ASMediaPlayer.showPoster(this.player, bitmap);
        }
    }
}
