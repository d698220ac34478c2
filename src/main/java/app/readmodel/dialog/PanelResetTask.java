package app.readmodel.dialog;

import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelDialog;

/**
 * Clears the dialog's content by updating it with null; the dialog must be non-null.
 */
public final class PanelResetTask implements Runnable {

    public final ReadModelDialog dialog;

    public PanelResetTask(ReadModelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.update(null);
    }
}
