/*
 * Holds the prompt panel and the save request for the never-save click on
 * SaveFormDataPromptDialog. Both fields are public final and are set only in the constructor.
 */
package app.saveform2;

import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;

import com.alrivik.feature.saveform.prompt.SaveFormPromptPanel;
import webkit.param.BooleanCallbackParams;

public final class SaveFormDataPromptCallback implements SaveFormDataPromptDialog.OnNeverSaveFormClickListener {

    public SaveFormDataPromptCallback(SaveFormPromptPanel panel, BooleanCallbackParams param) {
        this.handler = panel;
        this.data = param;
    }

    public final SaveFormPromptPanel handler;
    public final BooleanCallbackParams data;
}
