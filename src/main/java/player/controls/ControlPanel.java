/*
 * One player control panel: supplies a non-null layout holder and view-provider list, and takes
 * show, hide, lock, unlock and visibility calls.
 */
package player.controls;

import java.util.List;

import app.player2.ViewLayoutHolder;
import view.ViewProvider;

import org.jetbrains.annotations.NotNull;

public interface ControlPanel {
    @NotNull
    ViewLayoutHolder getControlConfig();

    void hide();

    void lock();

    @NotNull
    List<ViewProvider> getControlEntries();

    void setControlVisible(boolean visible);

    void show();

    void unlock();
}
