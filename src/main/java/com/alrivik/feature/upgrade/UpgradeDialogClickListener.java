/*
 * Handles a click in the download prompt that downloadInApp shows when not on wifi: only the YES
 * button starts the download of the held info, and other buttons do nothing here.
 */
package com.alrivik.feature.upgrade;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import upgrade.data.DownloadInfo;

class UpgradeDialogClickListener implements DialogClickListener {
    final DownloadInfo upgradeInfo;

    UpgradeDialogClickListener(DownloadInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int button, Object data) {
        if (button == ProDialog4.ID_BUTTON_YES) {
            UpgradeInitializer.startDownload(upgradeInfo);
        }
        return false;
    }
}
