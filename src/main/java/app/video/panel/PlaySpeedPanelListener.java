/*
 * Links the player state matrix to the play speed dialog. A false value for the full-screen play
 * speed panel id makes the owner dismiss it.
 */
package app.video.panel;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.state.StateMatrix;

/**
 * Hides the play speed panel once its state is switched off.
 */
public final class PlaySpeedPanelListener implements StateMatrix.PlayerStateListener {
    public final PlaySpeedPanelState owner;

    public PlaySpeedPanelListener(PlaySpeedPanelState playSpeedPanelState) {
        this.owner = playSpeedPanelState;
    }

    @Override
    public final void onStateChanged(int panelId, Object value) {
        // A value of another type throws ClassCastException here, while a null value is ignored by
        // the check below.
        Boolean bool = (Boolean) value;
        PlaySpeedPanelState playSpeedPanelState = this.owner;
        if (bool != null && panelId == ViewId.FULL_PLAY_SPEED_PANEL.getId() && !bool.booleanValue()) {
            playSpeedPanelState.hidePanel();
        }
    }
}
