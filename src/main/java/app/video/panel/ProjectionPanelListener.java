/*
 * Links the player state matrix to the projection dialog. A false value for the mini projection
 * panel id makes the owner dismiss it.
 */
package app.video.panel;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.state.StateMatrix;

/**
 * Hides the projection panel once its state is switched off.
 */
public final class ProjectionPanelListener implements StateMatrix.PlayerStateListener {
    public final ProjectionPanelState owner;

    public ProjectionPanelListener(ProjectionPanelState projectionPanelState) {
        this.owner = projectionPanelState;
    }

    @Override
    public final void onStateChanged(int panelId, Object value) {
        // A non-Boolean value throws ClassCastException here, and a null value is skipped by the
        // check below.
        Boolean bool = (Boolean) value;
        ProjectionPanelState projectionPanelState = this.owner;
        if (bool != null && panelId == ViewId.MINI_PROJECTION_PANEL.getId() && !bool.booleanValue()) {
            projectionPanelState.hidePanel();
        }
    }
}
