/*
 * Touch gesture listener that also receives player actions together with the component provider
 * and control manager.
 */
package app.player.listener;

import component.provider.ComponentProvider;

import org.jetbrains.annotations.NotNull;

import player.controls.ControlManager;

public interface PlayerControlListener extends TouchGestureListener{
    void onPlayerAction(@NotNull ComponentProvider componentProvider, @NotNull ControlManager controlManager);
}
