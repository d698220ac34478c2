/*
 * Opens the cloud sync settings page and reacts to sync-setting notifications. onMessage turns an
 * open request into openCloudAssetsPage, which sends signed-out users to login, skips a page
 * already on top, and otherwise builds a fresh window and presenter pair, pushes it and logs a
 * display event. onNotification fetches remote settings on init, restores defaults on reset, and
 * asks the latest presenter to refresh member data when cloud drive info changes. A listener added
 * in onCreate uploads each changed setting type.
 */
package com.alrivik.feature.newcloudsync.cloudassets;

import android.os.Message;

import cloudsync.CloudSyncSettingPresenterImpl;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.WindowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import app.telvonex.FormDataSettingSync;
import settings.SettingsManager;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.zenbefen.ZenbeFenManager;

public class CloudAssetsController extends BaseController {

    CloudSyncSettingPageWindow mCloudAssetsPage;
    private CloudSyncSettingPresenterImpl mCloudAssetsPagePresenter;

    @Override
    protected void onCreate(Environment env) {
        super.onCreate(env);
        // Uploads on every change, whether the switch went on or off; the on value is not used.
        SyncSettingStore.getInstance().addListener((type, on) -> CloudSyncSettingManager.uploadSetting(type));
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_OPEN_CLOUD_ASSETS == msgId) {
            String bizEntry = "";
            // Null or non-string payloads leave the entry as an empty string.
            if (msg.obj instanceof String) {
                bizEntry = (String) msg.obj;
            }
            openCloudAssetsPage(bizEntry);
        }
    }

    @Override
    public void onNotification(int nid, Message msg) {
        if (NotificationIds.NOTIFY_INIT_SYNC_SETTINGS == nid) {
            CloudSyncSettingManager.fetchRemoteSettings(true);
            FormDataSettingSync.pullFormDataSetting(true);
        } else if (NotificationIds.NOTIFY_RESET_SYNC_SETTINGS == nid) {
            CloudSyncSettingManager.initLocalSettingDefaults();
            //清空无感的开关
            SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_password", false);
            ZenbeFenManager.getInstance().resetShownFlags();
        } else if (NotificationIds.NOTIFY_CLOUD_DRIVE_INFO_CHANGED == nid) {
            onCloudDriveInfoChange();
        }
    }

    private void goToLogin() {
        // Login request payload, in this order: a false flag, an AccountDefine whose scene and
        // action are SET_CLOUD_ASSETS, and the string "2".
        ArrayList<Object> paras = new ArrayList<Object>();
        paras.add(false);
        paras.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.AccountScene.SET_CLOUD_ASSETS, AccountDefine.AccountAction.SET_CLOUD_ASSETS));
        paras.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LOGIN, 0, 0, paras);
    }

    private void onCloudDriveInfoChange() {
        // Null until the page has been opened once; after that it is the presenter of the most
        // recent page.
        if (mCloudAssetsPagePresenter != null) {
            mCloudAssetsPagePresenter.refreshMember();
        }
    }

    private void openCloudAssetsPage(String entry) {
        if (!AccountManager.getInstance().isLogin()) {
            goToLogin();
            // This call does not open the page after login.
            return;
        }

        // Stops a second copy from being stacked when the page is already the current window.
        if (mCloudAssetsPage != null && getWindowManager().getCurrentWindow() == mCloudAssetsPage) {
            return;
        }

        // A new window and presenter replace the old references each time, so earlier presenters
        // no longer get refreshMember.
        mCloudAssetsPage = new CloudSyncSettingPageWindow(getContext(), getWindowManager(), entry);
        mCloudAssetsPagePresenter = new CloudSyncSettingPresenterImpl(getContext(), mCloudAssetsPage);
        mCloudAssetsPage.setPresenter(mCloudAssetsPagePresenter);
        ((WindowEnvironment) getEnv()).getWindowStack().pushWindow(mCloudAssetsPage, true);

        HashMap<String, String> map = new HashMap<>();
        // Concatenation turns a null entry into "null" rather than storing null.
        map.put("entry", "" + entry);
        StatAgent.onEvent(19999, StatEvent.create("", "cloud_dalvetec_setting_page_display",
                SpmUtils.build("cloudassets", "0", "0"), "cloudassets"), map);
    }
}
