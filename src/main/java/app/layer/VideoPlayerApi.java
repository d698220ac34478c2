/*
 * Player control contract that also exposes a control manager, the player's view and a component
 * provider, each declared non-null.
 */
package app.layer;

import android.view.View;

import com.bririlin.scank.player.abilities.PlayerControl;

import component.provider.ComponentProvider;

import org.jetbrains.annotations.NotNull;

import player.controls.ControlManager;

public interface VideoPlayerApi extends PlayerControl {

    @NotNull
    ControlManager getLayerManager();

    @NotNull
    View asView();

    @NotNull
    ComponentProvider getCtrlAbilityManager();

}
