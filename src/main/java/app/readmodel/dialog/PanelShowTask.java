package app.readmodel.dialog;

import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelDialog;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;

/**
 * Despite the name, running this dismisses the panel held by the callback; any callback that is
 * not a ReadModelPanelRef fails the cast.
 */
public final class PanelShowTask implements Runnable {

    public final ReadModelDialog.Callback callback;

    public PanelShowTask(ReadModelDialog.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ReadModelDialog.Callback callback = this.callback;
        // A null callback makes the task a no-op.
        if (callback != null) {
            ReadModelSettingPanel.runDismiss(((ReadModelPanelRef) callback).panel);
        }
    }
}
