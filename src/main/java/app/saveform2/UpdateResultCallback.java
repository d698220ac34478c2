/*
 * Counterpart of PositiveResultCallback for updates. It tells the page true, then runs
 * SaveFormUpgradeGuideHandler with first true, so the toast uses the update text, and with second
 * set to !result. A user who was already logged in gives result false and so may see the one-time
 * guide.
 */
package app.saveform2;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.saveform.SaveFormLog;
import webkit.param.BooleanCallbackParams;
import webkit.param.BooleanPairParams;

public final class UpdateResultCallback implements ValueCallback {

    public UpdateResultCallback(BooleanCallbackParams param, AbsWindow absWindow) {
        this.data = param;
        this.window = absWindow;
    }

    public final BooleanCallbackParams data;
    public final AbsWindow window;

    @Override
    public void onReceiveValue(Object value) {
        boolean result = (boolean) value;
        if (data.getCallback() != null) {
            data.getCallback().onReceiveValue(true);
        }
        SaveFormUpgradeGuideHandler guide = new SaveFormUpgradeGuideHandler();
        guide.handle(new BooleanPairParams(true, !result), window);
        SaveFormLog.log("SaveFormDataPromptHandler prompt update:" + result);
    }
}
