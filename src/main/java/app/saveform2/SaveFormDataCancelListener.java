/*
 * When the save prompt is cancelled, reports false to the page callback if one exists and logs the
 * cancel. Unlike the positive path, no login check and no guide follow.
 */
package app.saveform2;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import app.saveform.SaveFormLog;
import webkit.param.BooleanCallbackParams;

public final class SaveFormDataCancelListener implements BaseDialogLayer.OnDialogCancelListener {

    public SaveFormDataCancelListener(BooleanCallbackParams param) {
        this.data = param;
    }

    public final BooleanCallbackParams data;

    @Override
    public void onDialogCancel(BaseDialogLayer dialogLayer) {
        if (data.getCallback() != null) {
            data.getCallback().onReceiveValue(false);
        }
        SaveFormLog.log("SaveFormDataPromptHandler prompt cancel");
    }
}
