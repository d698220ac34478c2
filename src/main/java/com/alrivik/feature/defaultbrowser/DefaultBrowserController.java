package com.alrivik.feature.defaultbrowser;

import android.content.Context;
import android.os.Message;

import com.alrivik.feature.defaultbrowser.view.DefaultBrowserDialog;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.prodialog.ProDialog4;

import message.MessageIds;

/**
 * SET_DEFAULT_BROWSER (the settings' default-browser row) opens DefaultBrowserDialog: when this
 * app is the default it offers the app details to reset it, otherwise its yes button goes to the
 * system's default-app settings or, on other phones, to a link the system asks a browser for.
 */
public class DefaultBrowserController extends BaseController {

    public DefaultBrowserController() {
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.SET_DEFAULT_BROWSER) {
            Context context = getContext();
            boolean isDefault = DefaultBrowserUtil.isDefaultBrowser(context);
            DefaultBrowserDialog.Type type = isDefault ? DefaultBrowserDialog.Type.isDefaultBrowser
                    : DefaultBrowserUtil.isSpecialVendor() == 1 ? DefaultBrowserDialog.Type.setDefaultBrowserBySetting
                    : DefaultBrowserDialog.Type.setDefaultBrowserByLink;
            DefaultBrowserDialog dialog = new DefaultBrowserDialog(context, type, null, null);
            dialog.setOnClickListener((d, button, extraInfo) -> {
                if (button == ProDialog4.ID_BUTTON_YES && isDefault) {
                    DefaultBrowserUtil.openAppDetailsSettings(context);
                } else if (button == ProDialog4.ID_BUTTON_YES) {
                    DefaultBrowserUtil.openDefaultAppSettings(context);
                }
                return false;
            });
            dialog.show();
        }
    }
}
