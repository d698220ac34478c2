/*
 * Control-ability contract for a media player. It covers playback commands (play, pause, URL,
 * seek), state queries, speed bounds and speed setting, current and total duration, and the play
 * state. Progress listeners and play-state callbacks are kept in two separate registrations, each
 * with its own add and remove pair.
 */
package com.bririlin.scank.player.abilities;

import app.player.listener.PlayStateChangeListener;
import app.player.listener.ProgressListener;

import com.bririlin.scank.player.framework.entity.PlayState;

import component.provider.CtrlAbility;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerControl extends CtrlAbility {
    void play();

    void pause();

    /**
     * The URL is nullable, so every implementation must accept null.
     */
    void setUrl(@Nullable String url);

    void seek(long millSec);

    boolean isPlaying();

    boolean isReady();

    void addPlayListener(@NotNull ProgressListener listener);

    void removePlayListener(@NotNull ProgressListener listener);

    float getMinPlaySpeed();

    float getMaxPlaySpeed();

    void setPlaySpeed(float speed);

    float getCurPlaySpeed();

    long getCurrentDuration();

    long getTotalDuration();

    void addPlayCallback(@NotNull PlayStateChangeListener callback);

    void removePlayCallback(@NotNull PlayStateChangeListener callback);

    @NotNull
    PlayState getPlayState();
}
