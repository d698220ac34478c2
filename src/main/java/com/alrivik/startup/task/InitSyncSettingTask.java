/*
 * Startup task that pulls remote cloud-sync settings and form-autofill settings once cloud sync is
 * allowed. If the master switch is already on, both pulls run at once inside execute. Otherwise a
 * CMS parameter listener is registered, and the same two pulls run when that parameter arrives
 * with the value "1".
 */
package com.alrivik.startup.task;

import android.text.TextUtils;
import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;

import app.telvonex.FormDataSettingSync;

import app.util5.StringUtils2;

import cloudsync.CloudSyncSwitch;

/**
 * 检测设置变更
 */

public class InitSyncSettingTask extends StartUpTask {
    private final static String TAG = "InitSyncSetting";

    public InitSyncSettingTask(int priority) {
        super(priority, "InitSyncSetting");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        if (CloudSyncSwitch.isMasterSwitchOn()) {
            CloudSyncSettingManager.fetchRemoteSettings(false);
            // 表单自动填充
            FormDataSettingSync.pullFormDataSetting(false);
        } else {
            // Any value other than exactly "1", including empty or null, leaves both settings
            // unpulled.
            ParamConfigListener listener = (key, value, parseOK) -> {
                if (!TextUtils.isEmpty(value) && StringUtils2.equalsNullSafe(value, "1")) {
                    CloudSyncSettingManager.fetchRemoteSettings(false);
                    // 表单自动填充
                    FormDataSettingSync.pullFormDataSetting(false);
                }
            };
            // Only the switch-off path registers a listener, so when the switch is already on no
            // listener is added.
            CMSService.getInstance().addParamConfigListener("cms_cloud_dalvetec_master_switch", true, listener);

        }
        return null;
    }

}
