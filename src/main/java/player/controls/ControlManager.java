/*
 * Contract for holding player control panels, added in bulk and fetched by class, possibly null,
 * with show, hide, lock, unlock and state queries.
 */
package player.controls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ControlManager {
    @Nullable
    <T extends ControlPanel> T getControl(@NotNull Class<T> cls);

    boolean isShowing();

    boolean isLocked();

    void addControls(@NotNull ControlPanel... controlPanels);

    void hide();

    void lock();

    void show();

    void unlock();
}
