/*
 * Finishes a save after the login gate. It tells the page true, then hands off to
 * SaveFormUpgradeGuideHandler as a save (first false) with second set to !result. With
 * AccountGatedHandler, result is false when the user was already logged in, so second is true and
 * the one-time guide may show.
 */
package app.saveform2;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.saveform.SaveFormLog;
import webkit.param.BooleanCallbackParams;
import webkit.param.BooleanPairParams;

public final class PositiveResultCallback implements ValueCallback {

    public PositiveResultCallback(BooleanCallbackParams data, AbsWindow absWindow) {
        this.data = data;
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

        new SaveFormUpgradeGuideHandler().handle(
                new BooleanPairParams(false, !result),
                window);

        SaveFormLog.log("SaveFormDataPromptHandler prompt positive:" + result);
    }
}
