/*
 * Idle-time check that the utdid seen at runtime has not changed since it was first stored; it
 * runs only when storage permission is granted and the check flag is on. The first run stores the
 * current value, and later runs compare against it. On a mismatch, dev builds show a dialog and
 * keep the old stored value, while other builds report a custom stat event and store the new
 * value.
 */
package com.alrivik.startup.task;

import android.text.TextUtils;
import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.ta.utdid2.device.UTDevice;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.main.UtdidAlertClickListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog3;

import app.context2.AppContextHolder;

import flags.FeatureFlags;

import java.util.HashMap;

/**
 * 检查utdid是否在获取sdcard权限之后变更
 */
public class InitUtdidCheckerTask extends IdleTask {

    public InitUtdidCheckerTask(int priority) {
        super(priority, "UtdidChecker");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        if (!PermissionsUtil.isStorageGranted() || !FeatureFlags.utdidCheckEnabled) {
            return null;
        }

        String lastUtdid = SettingFlags.getStringValue("quark_last_runtime_utdid", null);
        String utdid = UTDevice.getUtdid(AppContextHolder.getAppContext());
        // An empty stored value, as on a first launch, just records the current utdid without any
        // check.
        if (TextUtils.isEmpty(lastUtdid)) {
            SettingFlags.setStringValue("quark_last_runtime_utdid", utdid);
        } else if (!TextUtils.equals(utdid, lastUtdid)) {
            // Dev builds leave the stored value unchanged, so the dialog shows again on each run
            // until the utdid matches the stored one.
            if (ReleaseConfig.isDevRelease()) {
                // Uses the activity context because a dialog needs a window; both buttons have the
                // same text and share one click listener.
                ProDialog3 dialog = new ProDialog3(AppContextHolder.getActivityContext(), false, false);
                String msg = "      utdid变更异常检测\n" +
                    "！！！！！！你的修改引起了utdid变化，这样会导致很多很严重的~~线上数据问题~~~。\n" +
                    "很有可能是你在获取sdcard权限之前获取utdid，排查你引入的库是否使用了无线保镖或者存在过早的UT打点";
                dialog.setDialogContent(msg);
                dialog.setMessageTextSize(10);
                dialog.setButtonTexts("马上改", "马上改");
                dialog.setOnClickListener(new UtdidAlertClickListener());
                dialog.show();
            } else {
                HashMap<String, String> eventType = new HashMap<>();
                eventType.put("last_utdid", lastUtdid);
                eventType.put("new_utdid", utdid);
                // The event carries both the old and the new value under utdid_change_error.
                StatAgent.onCustomEvent(null, 19999, "utdid_change_error", "", null, null, eventType);
                // Storing the new value means each change is reported once rather than on every
                // later run.
                SettingFlags.setStringValue("quark_last_runtime_utdid", utdid);
            }
        }
        return null;
    }
}
