/*
 * Applies a fade and slide to the player's video surface on each animation frame. Each frame reads
 * the animator's current float, blends the stored alpha and X/Y translations with it, and pushes
 * the results to the host's videoAdapter as a PlayerEngine. The adapter is read fresh on every
 * frame, so frames arriving while it is null change nothing.
 */
package com.alrivik.feature.solvirex.view.player;

import android.animation.ValueAnimator;

import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;

public final class PlayerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final QkVFVideoPlayer host;
    public final float startAlpha;
    public final float startTranslationX;
    public final float endTranslationX;
    public final float startTranslationY;
    public final float endTranslationY;

    /**
     * Only the player, the starting alpha and the four translation endpoints are kept; the second,
     * eighth and ninth arguments are not stored.
     */
    public PlayerAnimationListener(QkVFVideoPlayer player, float unusedValue, float startAlpha, float startTranslationX, float endTranslationX, float startTranslationY, float endTranslationY, float unusedExtra1, float unusedExtra2) {
        this.host = player;
        this.startAlpha = startAlpha;
        this.startTranslationX = startTranslationX;
        this.endTranslationX = endTranslationX;
        this.startTranslationY = startTranslationY;
        this.endTranslationY = endTranslationY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, for example from ValueAnimator.ofFloat; any
        // other type makes this cast throw.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float fromAlpha = this.startAlpha;
        // Rises from startAlpha at 0 to fully opaque at 1; with startAlpha 0.4 and a value of 0.5
        // this gives 0.6 × 0.5 + 0.4 = 0.7.
        float alpha = (1.0f - fromAlpha) * floatValue + fromAlpha;
        float startX = this.startTranslationX;
        float endX = this.endTranslationX;
        // The blend runs from endX at 0 to startX at 1, and Y below does the same; with startX
        // 100, endX 0 and a value of 0.25 this gives 25.
        float translationX = (startX - endX) * floatValue + endX;
        float startY = this.startTranslationY;
        float endY = this.endTranslationY;
        float translationY = (startY - endY) * floatValue + endY;
        QkVFVideoPlayer qkVFVideoPlayer = this.host;
        VideoViewAdapter videoViewAdapter = qkVFVideoPlayer.videoAdapter;
        if (videoViewAdapter != null) {
            ((PlayerEngine) videoViewAdapter).setAlpha(alpha);
            ((PlayerEngine) qkVFVideoPlayer.videoAdapter).setTranslation(translationX, translationY);
        }
    }
}
