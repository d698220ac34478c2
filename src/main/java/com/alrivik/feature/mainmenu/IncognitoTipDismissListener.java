/*
 * Turns incognito mode on whenever the tip dialog is dismissed, by any route. It then updates the
 * presenter's flag, clears a first-time setting, shows a toast and reports the change along with
 * the tip text.
 */
package com.alrivik.feature.mainmenu;

import android.content.DialogInterface;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import incognito.IncognitoHelper;
import settings.SettingsManager;
import stats.IncognitoStatReporter;

class IncognitoTipDismissListener implements DialogInterface.OnDismissListener {
    final MainMenuPresenter presenter;
    final String tipText;

    IncognitoTipDismissListener(MainMenuPresenter presenter, String tipText) {
        this.presenter = presenter;
        this.tipText = tipText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        IncognitoHelper.getInstance().enable();
        MainMenuPresenter.setIncognitoEnabled(presenter, true);
        // Storing false marks the first-time incognito prompt as already seen.
        SettingsManager.getInstance().setBoolean("setting_no_footmark_mode_first_time", false);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.enable_incognito_tip), 0);
        IncognitoStatReporter.report(true, tipText);
    }
}
