/*
 * Control ability that exposes the player's TouchGestureListener through getPlayerContext,
 * declared non-null so callers need no null check.
 */
package com.bririlin.scank.player.abilities;

import app.player.listener.TouchGestureListener;

import component.provider.CtrlAbility;

import org.jetbrains.annotations.NotNull;

public interface PlayerContextProvider extends CtrlAbility {
    @NotNull
    TouchGestureListener getPlayerContext();
}
