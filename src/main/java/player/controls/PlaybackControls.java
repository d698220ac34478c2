/*
 * Adds playback-speed handling to a control panel: setters for the speed's level, value, mode and
 * display flags, a speed source, and a speed panel that can be shown, animated and observed.
 */
package player.controls;

import app.listener.ValueListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlaybackControls extends ControlPanel {

    /**
     * Told when the speed panel's visibility changes; null may be set to stop notifications.
     */
    interface SpeedPanelListener {
        void onSpeedPanelVisibilityChanged(boolean visible);
    }

    boolean isSpeedPanelShowing();

    void setSpeedLevel(int index);

    void setSpeedEnabled(boolean enabled);

    void setSpeedPanelVisible(boolean visible, long duration);

    void setSpeedPanelListener(@Nullable SpeedPanelListener speedPanelListener);

    void animateSpeedPanel(boolean visible, long duration);

    void setSpeedSource(@NotNull ValueListener speedControlListener);

    void setSpeedValue(float value, boolean flag);

    void setSpeedLocked(boolean locked);

    void setSpeedHighlighted(boolean highlighted);

    void setSpeedMode(int mode);
}
