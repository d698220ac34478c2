package app.readmodel.dialog;

import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelDialogPresenter;

/**
 * Posted 5 s after the read-mode bubble is shown: hides it again (hideSettingPanel with no
 * listener); the presenter must be non-null.
 */
public final class PanelResetTask implements Runnable {

    public final ReadModelDialogPresenter dialog;

    public PanelResetTask(ReadModelDialogPresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.hideSettingPanel(null);
    }
}
