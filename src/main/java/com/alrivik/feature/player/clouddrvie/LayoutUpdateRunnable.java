/*
 * Defers a call to the static MediaPlayerItemLayout.updateLayout with the layout, ratio and
 * visibility flag captured at construction. Because ratio and visible are copied primitives, later
 * changes to the caller's variables do not alter the posted update.
 */
package com.alrivik.feature.player.clouddrvie;

// Runnable that calls updateLayout(layout, ratio, boolean)
public final class LayoutUpdateRunnable implements Runnable {
    public final CDMediaPlayer.MediaPlayerItemLayout layout;
    public final float ratio;
    public final boolean visible;

    public LayoutUpdateRunnable(CDMediaPlayer.MediaPlayerItemLayout layout, float ratio, boolean visible) {
        this.layout = layout;
        this.ratio = ratio;
        this.visible = visible;
    }

    @Override
    public final void run() {
        CDMediaPlayer.MediaPlayerItemLayout.updateLayout(layout, ratio, visible);
    }
}
