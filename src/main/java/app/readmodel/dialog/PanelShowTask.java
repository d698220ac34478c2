/*
 * Dismisses a read-mode setting panel. It does nothing for a null listener; otherwise it unwraps
 * the panel held by ReadModelPanelRef and passes it to ReadModelSettingPanel.runDismiss.
 */
package app.readmodel.dialog;

import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelBubblePresenter;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;

public final class PanelShowTask implements Runnable {

    public final ReadModelBubblePresenter.ReadModelDialogListener callback;

    public PanelShowTask(ReadModelBubblePresenter.ReadModelDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ReadModelBubblePresenter.ReadModelDialogListener callback = this.callback;
        if (callback != null) {
            // A non-null listener that is not a ReadModelPanelRef makes this cast throw
            // ClassCastException.
            ReadModelSettingPanel.runDismiss(((ReadModelPanelRef) callback).panel);
        }
    }
}
