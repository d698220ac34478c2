/*
 * Holds the upgrade flow's static steps. showUpgradeDialog picks and binds a dialog whose confirm
 * goes to AppStoreJumpCallback, which either jumps to a store or calls downloadInApp.
 * downloadInApp asks the user first when not on wifi and goes straight to the storage permission
 * request on wifi. startDownload is the path taken after the prompt's YES button. Both paths end
 * in UpgradeDownloadCallback, which starts the actual download once permission is granted.
 */
package com.alrivik.feature.upgrade;

import android.content.Context;

import app.context2.Logger2;
import app.plugin.loader.UpdateTriggerReporter;
import app.upgrade.UpgradeDialog;
import app.upgrade.UpgradeDialogBase;
import app.upgrade.UpgradeNoticeDialog;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import upgrade.data.DownloadInfo;
import upgrade.data.UpgradeData;

public class UpgradeInitializer {


    static void downloadInApp(UpgradeData upgradeData, Context context) {
        // The "inner" trigger is reported before any check, so it is counted even when there is no
        // download info.
        UpdateTriggerReporter.INSTANCE.reportTrigger("inner");
        DownloadInfo upgradeInfo = upgradeData.getDownloadInfo();
        if (upgradeInfo == null) {
            return;
        }
        Logger2.log(context);
        int networkType = Network.currentType;
        // not on wifi: ask whether to download now or wait for wifi
        if (!NetworkUtil.isWifi()) {
            ProDialog3 proDialog3 = new ProDialog3(context, false, false);
            proDialog3.setDialogType(1);
            proDialog3.setButtonTexts(ResourceUtil.getString(R.string.download_continue_item), ResourceUtil.getString(R.string.download_wait_wifi));
            proDialog3.showTips(ResourceUtil.getString(R.string.download_dialog_tips));
            proDialog3.setOnClickListener(new UpgradeDialogClickListener(upgradeInfo));
            proDialog3.show();
        } else if (!StringUtils2.isBlank(upgradeInfo.getLink())) {
            PermissionsUtil.requestStoragePermissionDeprecated(new UpgradeDownloadCallback(upgradeInfo), true, null, "Download_StartUpgradeTask");
        }
    }

    static void startDownload(DownloadInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }
        if (!StringUtils2.isBlank(upgradeInfo.getLink())) {
            PermissionsUtil.requestStoragePermissionDeprecated(new UpgradeDownloadCallback(upgradeInfo), true, null, "Download_StartUpgradeTask");
        }
    }

    public static void showUpgradeDialog(Context context, UpgradeData upgradeData) {
        UpgradeDialogBase upgradeDialogBase;
        // Style 1 selects the notice dialog; every other style, including 0, uses the standard
        // dialog.
        if (upgradeData.getStyle() == 1) {
            upgradeDialogBase = new UpgradeNoticeDialog(context);
        } else {
            upgradeDialogBase = new UpgradeDialog(context);
        }
        upgradeDialogBase.bindData(upgradeData.getUiInfo());
        upgradeDialogBase.setListener(new AppStoreJumpCallback(upgradeData, context));
    }
}
