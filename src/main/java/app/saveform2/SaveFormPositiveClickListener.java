/*
 * Handles the update prompt's positive button. The panel's requireLogin gate runs with an
 * UpdateResultCallback, and update stats are recorded at once for the params content.
 */
package app.saveform2;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormStats;
import com.alrivik.feature.saveform.prompt.SaveFormPromptPanel;
import webkit.param.BooleanCallbackParams;

public final class SaveFormPositiveClickListener implements BaseDialogLayer.OnDialogClickListener {
    public SaveFormPositiveClickListener(SaveFormPromptPanel panel, BooleanCallbackParams param,
                                         AbsWindow absWindow) {
        this.handler = panel;
        this.data = param;
        this.window = absWindow;
    }

    public final SaveFormPromptPanel handler;
    public final BooleanCallbackParams data;
    public final AbsWindow window;

    @Override
    public boolean onDialogClick(BaseDialogLayer dialogLayer, int i) {
        SaveFormPromptPanel panel = handler;
        BooleanCallbackParams param = data;
        // Nothing is logged here; UpdateResultCallback logs once the gate has answered.
        panel.requireLogin(new UpdateResultCallback(param, window));
        SaveFormStats.statUpdateYes(FormDataSyncHelper.canSync(), param.getContent());
        return false;
    }
}
