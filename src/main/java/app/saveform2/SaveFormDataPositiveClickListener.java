/*
 * Handles the save prompt's positive button. It sends the panel through its requireLogin gate with
 * a PositiveResultCallback, which later answers the page and shows the guide or a toast.
 */
package app.saveform2;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;
import com.alrivik.feature.saveform.prompt.SaveFormPromptPanel;
import webkit.param.BooleanCallbackParams;

public final class SaveFormDataPositiveClickListener implements BaseDialogLayer.OnDialogClickListener {
    public SaveFormDataPositiveClickListener(SaveFormPromptPanel panel, BooleanCallbackParams param, AbsWindow absWindow) {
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
        SaveFormLog.log("SaveFormDataPromptHandler prompt positive");
        BooleanCallbackParams param = data;
        // The page is answered only inside PositiveResultCallback, after the login step has
        // finished.
        panel.requireLogin(new PositiveResultCallback(param, window));
        // Stats are recorded right away, before the login outcome is known and regardless of it.
        SaveFormStats.statSaveYes(FormDataSyncHelper.canSync(), param.getContent());
        return false;
    }
}
