/*
 * Handles a click on the upgrade guide dialog by opening the password box deep link tagged
 * new_guide, recording a guide-enter stat for the window's URL, and logging the click.
 */
package app.saveform2;

import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import app.adrequest.DeeplinkRegistrar;
import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;

public final class UpgradeGuideClickListener implements BaseDialogLayer.OnDialogClickListener {

    public UpgradeGuideClickListener(AbsWindow absWindow) {
        this.window = absWindow;
    }

    public final AbsWindow window;

    @Override
    public boolean onDialogClick(BaseDialogLayer dialogLayer, int index) {
        String url = PasswordBoxDeepHandler.buildPasswordBoxUrl("new_guide");
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
        // The window must be non-null here, because its URL is read on every click.
        SaveFormStats.statGuideEnter(FormDataSyncHelper.canSync(), window.getUrl());
        SaveFormLog.log("SaveFormUpgradeGuideHandler enter");
        return false;
    }
}
