/*
 * Callback that receives the previous and the new PlayState, both non-null, on each state change.
 */
package app.player.listener;

import com.bririlin.scank.player.framework.entity.PlayState;

import org.jetbrains.annotations.NotNull;

public interface PlayStateChangeListener {
    void onPlayStateChange(@NotNull PlayState before, @NotNull PlayState after);
}
