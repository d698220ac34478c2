/*
 * Runnable that removes one view layer from a HistoryWindow; BookmarkHistorySync posts it with an
 * 8-second delay to take down the sync tip bubble.
 */
package bookmark;

import android.view.View;

import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class RemoveLayerTask implements Runnable {
    public final HistoryWindow window;
    public final View view;

    public RemoveLayerTask(HistoryWindow historyWindow, View view) {
        this.window = historyWindow;
        this.view = view;
    }

    @Override
    public final void run() {
        AbsWindow absWindow = this.window;
        // A null window makes the run a no-op.
        if (absWindow != null) {
            absWindow.removeLayer(this.view);
        }
    }
}
