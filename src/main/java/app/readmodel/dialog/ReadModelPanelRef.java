/*
 * Wraps a ReadModelSettingPanel as a ReadModelDialogListener with no behaviour of its own, so
 * PanelShowTask can recover the panel by casting.
 */
package app.readmodel.dialog;

import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelBubblePresenter;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;

public final class ReadModelPanelRef implements ReadModelBubblePresenter.ReadModelDialogListener {

    public final ReadModelSettingPanel panel;

    public ReadModelPanelRef(ReadModelSettingPanel panel) {
        this.panel = panel;
    }
}
